/*
 * Holds the six text styles an ad view uses and a builder that starts from size-based defaults.
 * The defaults come from AdTypographyFactory, and each builder call passes the current style to a
 * caller's function and keeps the result.
 */
package io.meltavan.sdk.ads.theme.ad

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize

@Immutable
public data class AdTypography(
    public val brandName: TextStyle,
    public val sponsoredLabel: TextStyle,
    public val sponsoredBadgeText: TextStyle,

    public val title: TextStyle,
    public val description: TextStyle,
    public val ctaButton: TextStyle,
) {
    /**
     * The selected size fixes the starting styles. For example, Builder(S).title { it } builds a
     * typography whose title is AdTypographyTokens.Small.title.
     */
    public class Builder(
        selectedSize: VelocityNativeAdViewSize,
    ) {
        /**
         * This is replaced with a new copy on each call and never changed in place, so an
         * AdTypography already returned by build() stays the same.
         */
        private var typography = AdTypographyFactory.createTypography(selectedSize)

        public fun brandName(
            block: (TextStyle) -> TextStyle,
        ): Builder {
            // The block receives the current style, including earlier changes. Calling brandName
            // twice chains the two functions, with the second one applied to the output of the
            // first.
            this.typography = typography.copy(
                brandName = block(typography.brandName),
            )
            return this
        }

        public fun sponsoredLabel(
            block: (TextStyle) -> TextStyle,
        ): Builder {
            this.typography = typography.copy(
                sponsoredLabel = block(typography.sponsoredLabel),
            )
            return this
        }

        public fun sponsoredBadgeText(
            block: (TextStyle) -> TextStyle,
        ): Builder {
            this.typography = typography.copy(
                sponsoredBadgeText = block(typography.sponsoredBadgeText),
            )
            return this
        }

        public fun title(
            block: (TextStyle) -> TextStyle,
        ): Builder {
            this.typography = typography.copy(
                title = block(typography.title),
            )
            return this
        }

        public fun description(
            block: (TextStyle) -> TextStyle,
        ): Builder {
            this.typography = typography.copy(
                description = block(typography.description),
            )
            return this
        }

        public fun ctaButton(
            block: (TextStyle) -> TextStyle,
        ): Builder {
            this.typography = typography.copy(
                ctaButton = block(typography.ctaButton),
            )
            return this
        }

        /**
         * Returns the current value without copying it. Calling build() again with no edits in
         * between returns the same instance.
         */
        public fun build(): AdTypography = typography
    }
}
