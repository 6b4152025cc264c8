/*
 * Defines the raw gray-scale and translucent white colors that SdkColors assigns to semantic
 * roles.
 */
package io.meltavan.sdk.ads.theme.base

import androidx.compose.ui.graphics.Color

/**
 * Internal-only color primitive tokens for the SDK design system.
 */
internal object ColorPrimitives {
    // Neutral (Gray Scale)
    val neutral50 = Color(0xFFF5F5F5)   // HEX 0xF5F5F5
    /**
     * The neutral steps darken as the number rises, from neutral50 (lightest) to neutral700
     * (darkest).
     */
    val neutral100 = Color(0xFFD9D9D9)  // HEX 0xD9D9D9
    val neutral200 = Color(0xFFB3B3B3)  // HEX 0xB3B3B3
    val neutral300 = Color(0xFF757575)  // HEX 0x757575
    val neutral400 = Color(0xFF444444)  // HEX 0x444444
    val neutral500 = Color(0xFF383838)  // HEX 0x383838
    val neutral600 = Color(0xFF2C2C2C)  // HEX 0x2C2C2C
    val neutral700 = Color(0xFF1E1E1E)  // HEX 0x1E1E1E

    // White (custom)
    val whiteAlpha40 = Color(0x66FFFFFF)
    /**
     * The alpha bytes 0x66 and 0xB3 are 102/255 and 179/255, about 40% and 70% opacity, which
     * matches the names.
     */
    val whiteAlpha70 = Color(0xB3FFFFFF)

    // Core
    val white = Color.White
}
