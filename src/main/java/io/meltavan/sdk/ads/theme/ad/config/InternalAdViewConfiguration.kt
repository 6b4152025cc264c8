/*
 * Holds the color scheme, typography and optional dark-theme override that SDK ad views render
 * with, filling in defaults for any value that is left out.
 */
package io.meltavan.sdk.ads.theme.ad.config

import androidx.compose.runtime.Immutable
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography
import io.meltavan.sdk.ads.theme.ad.AdTypographyFactory

/**
 * The size parameter is not stored. It only selects the default typography, so it has no effect
 * when adTypography is passed.
 */
@Immutable
internal class InternalAdViewConfiguration(
    velocityNativeAdViewSize: VelocityNativeAdViewSize,
    val colorScheme: AdColorScheme = AdColorScheme(),
    val adTypography: AdTypography = AdTypographyFactory.createTypography(velocityNativeAdViewSize),
    /**
     * Optional override for dark theme.
     */
    val darkTheme: Boolean? = null,
)
