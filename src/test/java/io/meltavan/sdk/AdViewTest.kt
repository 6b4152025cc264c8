/*
 * Loads a medium native ad view against StandInAdServer and follows it from bound text to
 * impression to click. The text fields are checked while the view is off screen, when no
 * impression may exist yet; putting it in the activity must then trigger both the impression pixel
 * and the shown event, and tapping the template root must notify the listener, start a view intent
 * on the click URL and send the clicked event.
 */
package io.meltavan.sdk

import android.content.Intent
import android.view.View
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView.TemplateBinding
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class AdViewTest {
    /**
     * Event names in the order the server received them.
     */
    private fun events(server: StandInAdServer) = server.events.map { it["data"].asJsonObject["event"].asString }

    @Test
    fun adViewShowsTheAdAndReportsImpressionAndClick() {
        StandInAdServer().use { server ->
            initSdk(server)
            // Size M, so the view's template binding is the Medium case cast to below.
            val ad = VelocityNativeAd(VelocityNativeAdViewRequest.Builder(VelocityNativeAdViewSize.M).withAdUnitId("chat-main").build())
            val listener = load(ad)
            val activity = activity()
            val view = ad.createAdView(activity)
            val b = (view.templateBinding as TemplateBinding.Medium).inner
            assertEquals("Learn to code in 30 days", b.title.text.toString())
            assertEquals("Interactive lessons, real projects and a mentor who answers within a day.", b.description.text.toString())
            assertEquals("CodeAcademy Pro", b.brandName.text.toString())
            assertEquals("Start free", b.ctaButton.text.toString())
            assertEquals("Ad", b.badgeText.text.toString())
            // No impression yet: the view exists but is not on screen.
            assertEquals(0, listener.impressions.size)

            activity.setContentView(view)
            // The pixel request and the shown event arrive separately, so the wait needs both.
            idleUntil { "/impression/ad-m1" in server.received.map { it.path } && "native_ad_network_ad_shown" in events(server) }
            assertEquals(1, listener.impressions.size)

            b.rootContainer.performClick()
            assertEquals(1, listener.clicks.size)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The click opens an ACTION_VIEW intent on the server's /click/ad-m1 path.
            assertEquals("${server.baseUrl}/click/ad-m1", intent.dataString)
            idleUntil { "native_ad_network_ad_clicked" in events(server) }
            assertEquals(View.VISIBLE, b.ctaContainer.visibility)
        }
    }
}
