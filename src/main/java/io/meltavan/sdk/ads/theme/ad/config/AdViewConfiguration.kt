package io.meltavan.sdk.ads.theme.ad.config

import androidx.compose.runtime.Immutable
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypography

/**
 * Publisher-facing configuration for ad view theming.
 *
 * Allows publishers to customize colors and typography of SDK ad views.
 *
 * @property colorScheme Custom color scheme for the ad view.
 * @property adTypography Custom typography for the ad view.
 * @property darkTheme Theme client override.
 */
@Immutable
data class AdViewConfiguration(
    val colorScheme: AdColorScheme? = null,
    val adTypography: AdTypography? = null,
    val darkTheme: Boolean? = null
)
