/*
 * Registers a loaded ad's own views and checks the impression and click rules. No impression is
 * counted while a quarter of the ad view is visible, and exactly one is counted once more than
 * half is. Each registered view reports a click, and none does after unregistering or after
 * destroyAd.
 */
package io.meltavan.sdk

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class RegisterViewTest {
    @Test
    fun ownViewsReportImpressionOnceHalfVisibleAndClicksUntilUnregistered() {
        StandInAdServer().use { server ->
            initSdk(server)
            val ad = VelocityNativeAd(VelocityNativeAdRequest.Builder().withAdUnitId("chat-main").build())
            val listener = load(ad)
            val activity = activity()
            val window = FrameLayout(activity)
            // The window is 100 by 200 px, so a child at top margin m keeps 200 - m of its 200 px
            // inside it: 150 gives 50 px, and 90 gives 110 px.
            activity.setContentView(window, FrameLayout.LayoutParams(100, 200))
            val adView = FrameLayout(activity)
            val button = Button(activity)
            val title = TextView(activity)
            adView.addView(button)
            adView.addView(title)
            // 50 of its 200 px inside the window: a quarter visible
            window.addView(adView, FrameLayout.LayoutParams(100, 200).apply { topMargin = 150 })
            idleUntil { adView.height == 200 }

            ad.registerViewForInteraction(adView, listOf(button, title))
            // Pre-draw is dispatched by hand so the visibility check runs now; 50 of 200 px is
            // 25%, which counts no impression.
            adView.viewTreeObserver.dispatchOnPreDraw()
            assertEquals(0, listener.impressions.size)

            // 110 px visible
            (adView.layoutParams as FrameLayout.LayoutParams).topMargin = 90
            adView.requestLayout()
            // Waits for the new layout so the next pre-draw sees 110 of 200 px, or 55%.
            idleUntil { adView.top == 90 }
            adView.viewTreeObserver.dispatchOnPreDraw()
            // A second pre-draw while still visible must not add a second impression.
            adView.viewTreeObserver.dispatchOnPreDraw()
            assertEquals(1, listener.impressions.size)

            button.performClick()
            title.performClick()
            assertEquals(2, listener.clicks.size)

            ad.unregisterViewForInteraction()
            button.performClick()
            ad.destroyAd()
            // Registering after destroyAd must not restore click reporting, so the count stays at
            // the two clicks made before unregistering.
            ad.registerViewForInteraction(adView, listOf(button))
            button.performClick()
            assertEquals(2, listener.clicks.size)
        }
    }
}
