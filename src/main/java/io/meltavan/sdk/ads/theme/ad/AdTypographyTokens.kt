/*
 * Assigns a style from the shared baseTypography to each ad text slot for the small, medium and
 * large ad sizes. AdTypographyFactory reads one of these groups per size.
 */
package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.text.TextStyle

internal object AdTypographyTokens {
    /**
     * Several slots point at the same base style. In Small, brandName and title are both title2.
     */
    public object Small {
        val brandName: TextStyle = baseTypography.title2
        val sponsoredLabel: TextStyle = baseTypography.caption2
        val sponsoredBadgeText: TextStyle = baseTypography.title1
        val title: TextStyle = baseTypography.title2
        val description: TextStyle = baseTypography.body3
        val ctaButton: TextStyle = baseTypography.label
    }

    /**
     * Medium takes its title, description and button styles from caption styles, while Small and
     * Large use title, body and label styles for them.
     */
    public object Medium {
        val brandName: TextStyle = baseTypography.title1
        val sponsoredLabel: TextStyle = baseTypography.caption1
        val sponsoredBadgeText: TextStyle = baseTypography.caption2
        val title: TextStyle = baseTypography.caption2
        val description: TextStyle = baseTypography.caption1
        val ctaButton: TextStyle = baseTypography.caption1
    }

    /**
     * Large uses title1 for brand name, badge text and title alike.
     */
    public object Large {
        val brandName: TextStyle = baseTypography.title1
        val sponsoredLabel: TextStyle = baseTypography.caption1
        val sponsoredBadgeText: TextStyle = baseTypography.title1
        val title: TextStyle = baseTypography.title1
        val description: TextStyle = baseTypography.body1
        val ctaButton: TextStyle = baseTypography.label
    }
}
