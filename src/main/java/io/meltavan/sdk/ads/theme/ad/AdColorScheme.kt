/*
 * Holds a light and a dark AdColors palette. A Builder starts from an existing scheme, swaps or
 * transforms either palette, and build then makes a new immutable scheme.
 */
package io.meltavan.sdk.ads.theme.ad

import androidx.compose.runtime.Immutable

/**
 * Color scheme holding the light and dark [AdColors].
 *
 * Both default to the palettes from [AdColorsFactory].
 */
@Immutable
data class AdColorScheme(
    val light: AdColors = AdColorsFactory.createColors(false),
    val dark: AdColors = AdColorsFactory.createColors(true),
) {
    /**
     * Copies the palettes of base, so a Builder made with no argument edits the AdColorsFactory
     * defaults; each setter returns the same Builder for chaining.
     */
    class Builder(base: AdColorScheme = AdColorScheme()) {
        var light = base.light
        var dark = base.dark

        /**
         * Edit light colors via a lambda transform.
         *
         * Kotlin:
         * ```
         * AdColorScheme.Builder()
         *     .light { it.copy(cardBackground = Color.Red) }
         *     .build()
         * ```
         */
        fun light(block: (AdColors) -> AdColors): Builder {
            // The transform gets the current palette, so chained light calls stack, each working
            // on the previous result.
            light = block(light)
            return this
        }

        /** Edit dark colors via a lambda transform. See [light] for usage. */
        fun dark(block: (AdColors) -> AdColors): Builder {
            dark = block(dark)
            return this
        }

        /**
         * Replace the entire light [AdColors] slot.
         */
        fun light(colors: AdColors): Builder = apply { light = colors }

        /** Replace the entire dark [AdColors] slot. */
        fun dark(colors: AdColors): Builder = apply { dark = colors }

        fun build() = AdColorScheme(light = light, dark = dark)
    }
}
