/*
 * Picks the default AdTypography for an ad view size by reading all six text styles from the
 * Small, Medium or Large token group. The choice depends only on the size value, and
 * AdTypography.Builder calls this to get its starting point.
 */
package io.meltavan.sdk.ads.theme.ad

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize

internal object AdTypographyFactory {
    /**
     * The when is used as an expression over the size enum with no else branch. Adding a new size
     * constant will stop compilation until a branch is written for it.
     */
    fun createTypography(velocityNativeAdViewSize: VelocityNativeAdViewSize): AdTypography {
        return when (velocityNativeAdViewSize) {
            // Sizes map to groups by position: S uses AdTypographyTokens.Small, M uses Medium and
            // L uses Large.
            VelocityNativeAdViewSize.S -> {
                AdTypography(
                    brandName = AdTypographyTokens.Small.brandName,
                    sponsoredLabel = AdTypographyTokens.Small.sponsoredLabel,
                    sponsoredBadgeText = AdTypographyTokens.Small.sponsoredBadgeText,
                    title = AdTypographyTokens.Small.title,
                    description = AdTypographyTokens.Small.description,
                    ctaButton = AdTypographyTokens.Small.ctaButton,
                )
            }

            // For example, M gives a title taken from baseTypography.caption2 and a brand name
            // from title1, as set out in AdTypographyTokens.Medium.
            VelocityNativeAdViewSize.M -> {
                AdTypography(
                    brandName = AdTypographyTokens.Medium.brandName,
                    sponsoredLabel = AdTypographyTokens.Medium.sponsoredLabel,
                    sponsoredBadgeText = AdTypographyTokens.Medium.sponsoredBadgeText,
                    title = AdTypographyTokens.Medium.title,
                    description = AdTypographyTokens.Medium.description,
                    ctaButton = AdTypographyTokens.Medium.ctaButton,
                )
            }

            VelocityNativeAdViewSize.L -> {
                AdTypography(
                    brandName = AdTypographyTokens.Large.brandName,
                    sponsoredLabel = AdTypographyTokens.Large.sponsoredLabel,
                    sponsoredBadgeText = AdTypographyTokens.Large.sponsoredBadgeText,
                    title = AdTypographyTokens.Large.title,
                    description = AdTypographyTokens.Large.description,
                    ctaButton = AdTypographyTokens.Large.ctaButton,
                )
            }
        }
    }
}
