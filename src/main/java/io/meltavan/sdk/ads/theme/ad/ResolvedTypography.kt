/*
 * Holds the six ad text slots, each one already converted into a typeface and sizes in sp.
 */
package io.meltavan.sdk.ads.theme.ad

internal class ResolvedTypography(
    val brandName: ResolvedTypographyToken,
    val sponsoredLabel: ResolvedTypographyToken,
    val sponsoredBadgeText: ResolvedTypographyToken,
    val title: ResolvedTypographyToken,
    val description: ResolvedTypographyToken,
    val ctaButton: ResolvedTypographyToken,
)
