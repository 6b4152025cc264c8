/*
 * Puts both Compose paths in one activity: the SDK's own composable for a view ad and the
 * RegisterViewForInteraction wrapper for a plain ad. It then checks that each reports one
 * impression, that recomposing the wrapper's content adds none, and that every call of its onClick
 * counts as a click.
 */
package io.meltavan.sdk

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class ComposeTest {
    /**
     * Collects every VelocityNativeAdView in the tree, depth first.
     */
    private fun adViews(view: View): List<VelocityNativeAdView> = when (view) {
        is VelocityNativeAdView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { adViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun composablesShowTheAdAndTrackOneImpressionPerAdAndEveryClick() {
        StandInAdServer().use { server ->
            initSdk(server)
            val viewAd = VelocityNativeAd(VelocityNativeAdViewRequest.Builder(VelocityNativeAdViewSize.M).withAdUnitId("chat-main").build())
            val viewListener = load(viewAd)
            val plainAd = VelocityNativeAd(VelocityNativeAdRequest.Builder().withAdUnitId("chat-main").build())
            val plainListener = load(plainAd)

            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            // Read inside the plain ad's content, so changing it forces a recomposition.
            var counter by mutableIntStateOf(0)
            var compositions = 0
            // Captures the onClick the wrapper hands in, so the test can click without a view.
            var onAdClick: (() -> Unit)? = null
            activity.setContent {
                Column {
                    viewAd.createAdComposable()
                    plainAd.RegisterViewForInteraction { onClick ->
                        onAdClick = onClick
                        compositions++
                        BasicText("${plainAd.data.title} $counter")
                    }
                }
            }
            idleUntil { viewListener.impressions.size == 1 && plainListener.impressions.size == 1 }
            // single() also proves the plain ad adds no VelocityNativeAdView of its own.
            val shown = adViews(activity.window.decorView).single()
            assertTrue(shown.isAttachedToWindow)

            // After the content has run at least twice, the impression count must still be one.
            counter++
            idleUntil { compositions >= 2 }
            assertEquals(1, plainListener.impressions.size)

            // Clicks are not deduplicated: two calls give two clicks.
            onAdClick!!()
            onAdClick!!()
            assertEquals(2, plainListener.clicks.size)
        }
    }
}
