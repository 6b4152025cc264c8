/*
 * Maps the primitive colors to text, background, icon and border roles, with one fixed palette for
 * light mode and one for dark. A caller takes one whole palette rather than mixing roles from
 * both.
 */
package io.meltavan.sdk.ads.theme.base

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Every role is a required constructor argument, so a new role must be given a value in both the
 * light and dark palettes before this compiles.
 */
@Immutable
internal data class SdkColors(
    val textDefault: Color,
    val textSecondary: Color,
    val textOnDefault: Color,
    val backgroundSecondary: Color,
    val backgroundButton: Color,
    val borderDefault: Color,
    val borderButton: Color,
    val iconTertiary: Color,
    val backgroundTertiary: Color,
) {
    companion object {
        /**
         * In the light palette, text uses dark grays (#1E1E1E, #757575) over pale backgrounds, and
         * the button fill and button border share #383838.
         */
        val light = SdkColors(
            // Text
            textDefault = ColorPrimitives.neutral700,          // #1E1E1E
            textSecondary = ColorPrimitives.neutral300,         // #757575
            textOnDefault = ColorPrimitives.neutral50,          // #F5F5F5

            // Backgrounds
            backgroundSecondary = ColorPrimitives.neutral50,    // #F5F5F5
            backgroundButton = ColorPrimitives.neutral500,      // #383838
            backgroundTertiary = ColorPrimitives.neutral100,    // #D9D9D9

            // Icons
            iconTertiary = ColorPrimitives.neutral200,          // #B3B3B3

            // Borders
            borderDefault = ColorPrimitives.neutral100,         // #D9D9D9
            borderButton = ColorPrimitives.neutral500,          // #383838
        )

        /**
         * The dark palette flips the scale: white text, translucent white for secondary text and
         * icons, and #2C2C2C backgrounds. textOnDefault stays #F5F5F5, the same value as in the
         * light palette.
         */
        val dark = SdkColors(
            // Text
            textDefault = ColorPrimitives.white,                // #FFFFFF
            textSecondary = ColorPrimitives.whiteAlpha70,       // whiteAlpha70
            textOnDefault = ColorPrimitives.neutral50,          // #F5F5F5

            // Backgrounds
            backgroundSecondary = ColorPrimitives.neutral600,   // #2C2C2C
            backgroundButton = ColorPrimitives.neutral300,      // #757575
            backgroundTertiary = ColorPrimitives.neutral400,    // #444444

            // Icons
            iconTertiary = ColorPrimitives.whiteAlpha40,        // whiteAlpha40

            // Borders
            borderDefault = ColorPrimitives.neutral400,         // #444444
            borderButton = ColorPrimitives.neutral50,           // #F5F5F5
        )
    }
}
