/*
 * Maps each ad color slot to a named color from the shared SdkColors palette, once for dark and
 * once for light. AdColorsFactory reads these groups when it builds an AdColors.
 */
package io.meltavan.sdk.ads.theme.ad

import io.meltavan.sdk.ads.theme.base.SdkColors

internal object AdColorsTokens {
    /**
     * Dark and Light use the same slot-to-palette mapping and differ only in which SdkColors
     * palette they read. A change to one group usually belongs in the other too.
     */
    object Dark {
        val cardBackground = SdkColors.dark.backgroundSecondary
        val sponsoredLabelText = SdkColors.dark.textSecondary
        /**
         * The title uses the same secondary text color as the sponsored label, while description,
         * brand and badge text share textDefault.
         */
        val titleText = SdkColors.dark.textSecondary
        val descriptionText = SdkColors.dark.textDefault
        val brandText = SdkColors.dark.textDefault
        val sponsoredBadgeBackground = SdkColors.dark.backgroundTertiary
        val sponsoredBadgeText = SdkColors.dark.textDefault
        val ctaBackground = SdkColors.dark.backgroundButton
        val ctaText = SdkColors.dark.textOnDefault
        val chevronIconTint = SdkColors.dark.iconTertiary
        val brandIconBorder = SdkColors.dark.borderDefault
    }

    object Light {
        val cardBackground = SdkColors.light.backgroundSecondary
        val sponsoredLabelText = SdkColors.light.textSecondary
        val titleText = SdkColors.light.textSecondary
        val descriptionText = SdkColors.light.textDefault
        val brandText = SdkColors.light.textDefault
        val sponsoredBadgeBackground = SdkColors.light.backgroundTertiary
        val sponsoredBadgeText = SdkColors.light.textDefault
        val ctaBackground = SdkColors.light.backgroundButton
        val ctaText = SdkColors.light.textOnDefault
        val chevronIconTint = SdkColors.light.iconTertiary
        val brandIconBorder = SdkColors.light.borderDefault
    }
}
