/*
 * Checks that an AdViewConfiguration set on a medium native ad request reaches the view the ad
 * creates. A local helper builds and loads a fresh chat-main ad for each configuration, then
 * returns the card background color and the medium template binding. Three cases are compared: the
 * default, which takes its colors from the light scheme; custom light colors with a 20 sp title;
 * and the dark theme, which takes background and title color from the dark scheme.
 */
package io.meltavan.sdk

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView.TemplateBinding
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography
import io.meltavan.sdk.ads.theme.ad.ThemeResolver
import io.meltavan.sdk.ads.theme.ad.config.AdViewConfiguration
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class ThemingTest {
    @Test
    fun adViewConfigurationChangesColorsTypographyAndTheme() {
        StandInAdServer().use { server ->
            initSdk(server)
            val context = activity()
            // Each call builds and loads a new ad, so the cases share only the SDK setup and the
            // activity. The cast throws ClassCastException if size M yields another template.
            fun bound(configuration: AdViewConfiguration): Pair<Int, TemplateBinding.Medium> {
                val ad = VelocityNativeAd(
                    VelocityNativeAdViewRequest.Builder(VelocityNativeAdViewSize.M).withAdUnitId("chat-main")
                        .withAdViewConfiguration(configuration).build()
                )
                load(ad)
                val view = ad.createAdView(context)
                return view.cardBackgroundColor.defaultColor to view.templateBinding as TemplateBinding.Medium
            }

            val (plainBackground, plain) = bound(AdViewConfiguration())
            assertEquals(ThemeResolver.resolveColor(AdColorScheme().light.cardBackground), plainBackground)
            // textSize is in pixels, so comparing it with 13f here and 20f below assumes one sp
            // equals one pixel on the test display.
            assertEquals(13f, plain.inner.title.textSize)

            val (background, custom) = bound(AdViewConfiguration(
                colorScheme = AdColorScheme.Builder().light { it.copy(cardBackground = Color(0xFFFFFF00), titleText = Color(0xFF0000FF)) }.build(),
                adTypography = AdTypography.Builder(VelocityNativeAdViewSize.M).title { it.copy(fontSize = 20.sp) }.build()
            ))
            assertEquals(0xFFFFFF00.toInt(), background)
            assertEquals(0xFF0000FF.toInt(), custom.inner.title.currentTextColor)
            assertEquals(20f, custom.inner.title.textSize)

            val (darkBackground, dark) = bound(AdViewConfiguration(darkTheme = true))
            assertEquals(ThemeResolver.resolveColor(AdColorScheme().dark.cardBackground), darkBackground)
            assertEquals(ThemeResolver.resolveColor(AdColorScheme().dark.titleText), dark.inner.title.currentTextColor)
        }
    }
}
