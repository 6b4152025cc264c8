/*
 * Builds the AdColors palette for either dark or light mode by copying all eleven color slots from
 * the matching group in AdColorsTokens. The factory holds no state and only picks a group, so
 * every call with the same flag yields equal palettes.
 */
package io.meltavan.sdk.ads.theme.ad

internal object AdColorsFactory {

    /**
     * The flag is the only input: true picks AdColorsTokens.Dark and false picks
     * AdColorsTokens.Light. No other theme can be produced, so a third mode would need both a new
     * token group and a new branch here.
     */
    fun createColors(dark: Boolean): AdColors {
        return if (dark) {
            // Both branches fill the same named slots in the same order. A slot added to AdColors
            // must be set in both branches or the constructor call will not compile.
            AdColors(
                cardBackground = AdColorsTokens.Dark.cardBackground,
                sponsoredLabelText = AdColorsTokens.Dark.sponsoredLabelText,
                titleText = AdColorsTokens.Dark.titleText,
                descriptionText = AdColorsTokens.Dark.descriptionText,
                brandText = AdColorsTokens.Dark.brandText,
                sponsoredBadgeBackground = AdColorsTokens.Dark.sponsoredBadgeBackground,
                sponsoredBadgeText = AdColorsTokens.Dark.sponsoredBadgeText,
                ctaBackground = AdColorsTokens.Dark.ctaBackground,
                ctaText = AdColorsTokens.Dark.ctaText,
                chevronIconTint = AdColorsTokens.Dark.chevronIconTint,
                brandIconBorder = AdColorsTokens.Dark.brandIconBorder
            )
        } else {
            AdColors(
                cardBackground = AdColorsTokens.Light.cardBackground,
                sponsoredLabelText = AdColorsTokens.Light.sponsoredLabelText,
                titleText = AdColorsTokens.Light.titleText,
                descriptionText = AdColorsTokens.Light.descriptionText,
                brandText = AdColorsTokens.Light.brandText,
                sponsoredBadgeBackground = AdColorsTokens.Light.sponsoredBadgeBackground,
                sponsoredBadgeText = AdColorsTokens.Light.sponsoredBadgeText,
                ctaBackground = AdColorsTokens.Light.ctaBackground,
                ctaText = AdColorsTokens.Light.ctaText,
                chevronIconTint = AdColorsTokens.Light.chevronIconTint,
                brandIconBorder = AdColorsTokens.Light.brandIconBorder
            )
        }
    }
}
