package io.meltavan.sdk.ads.theme.ad

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Color tokens for the ad surface.
 */
@Immutable
data class AdColors(
    val cardBackground: Color,
    val sponsoredLabelText: Color,
    val titleText: Color,
    val descriptionText: Color,
    val brandText: Color,
    val sponsoredBadgeBackground: Color,
    val sponsoredBadgeText: Color,
    val ctaBackground: Color,
    val ctaText: Color,
    val chevronIconTint: Color,
    val brandIconBorder: Color,
)
