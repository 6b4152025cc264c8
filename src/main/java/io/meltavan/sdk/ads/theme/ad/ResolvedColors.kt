/*
 * Holds every ad color slot as a packed ARGB int, marked with @ColorInt, for code that draws with
 * platform colors instead of Compose values.
 */
package io.meltavan.sdk.ads.theme.ad

import androidx.annotation.ColorInt

public class ResolvedColors(
    @ColorInt public val cardBackground: Int,
    @ColorInt public val sponsoredLabelText: Int,
    @ColorInt public val titleText: Int,
    @ColorInt public val descriptionText: Int,
    @ColorInt public val brandText: Int,
    @ColorInt public val sponsoredBadgeBackground: Int,
    @ColorInt public val sponsoredBadgeText: Int,
    @ColorInt public val ctaBackground: Int,
    @ColorInt public val ctaText: Int,
    @ColorInt public val chevronIconTint: Int,
    @ColorInt public val brandIconBorder: Int,
)
