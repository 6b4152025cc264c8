/*
 * Checks the path a list adapter takes with a loaded native ad. The ad reports a view type, the
 * view is created from that type alone, and the ad is then bound to it. For each ad unit and size
 * pair, the view must carry the expected template binding and show the ad's description in a
 * visible TextView. The view-type check must reject the numbers just outside the template range.
 */
package io.meltavan.sdk

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView.TemplateBinding
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.AdTemplateId
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class ViewTypeTest {
    @Test
    fun listUseCreatesTheTemplateOfTheViewTypeAndBindsTheAd() {
        StandInAdServer().use { server ->
            initSdk(server)
            val context = activity()
            // `a to b to c` nests as (a to b) to c, so each key is an ad unit paired with a size,
            // and the value is the binding class expected for it.
            val expected = mapOf(
                "chat-main" to VelocityNativeAdViewSize.S to TemplateBinding.Small::class,
                "chat-side" to VelocityNativeAdViewSize.S to TemplateBinding.SmallPlus::class,
                "chat-side" to VelocityNativeAdViewSize.M to TemplateBinding.SmallPlusExtended::class,
                "chat-main" to VelocityNativeAdViewSize.M to TemplateBinding.Medium::class,
                "chat-main" to VelocityNativeAdViewSize.L to TemplateBinding.Large::class,
            )
            for ((request, bindingClass) in expected) {
                val ad = VelocityNativeAd(VelocityNativeAdViewRequest.Builder(request.second).withAdUnitId(request.first).build())
                load(ad)
                val viewType = ad.getViewType()
                // A view type is the template's ordinal offset by 1308891, so the first template
                // gets 1308891 and the last gets 1308891 + entries.size - 1.
                assertEquals(ad.data.adTemplateId!!.ordinal + 1308891, viewType)
                assertTrue(VelocityNativeAdView.isVelocityAdViewType(viewType))
                val view = VelocityNativeAdView.create(context, viewType)
                assertEquals(bindingClass, view.templateBinding!!::class)
                ad.bindAdView(view)
                assertTrue(ad.data.description in visibleTexts(view))
            }
            // The neighbours on each side of that range, one below the first and one past the
            // last, must not count as ad view types.
            assertFalse(VelocityNativeAdView.isVelocityAdViewType(1308890))
            assertFalse(VelocityNativeAdView.isVelocityAdViewType(1308891 + AdTemplateId.entries.size))
        }
    }

    /**
     * Collects TextView texts depth first and drops a whole subtree as soon as a view is not
     * VISIBLE, so text inside a hidden parent never counts.
     */
    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
