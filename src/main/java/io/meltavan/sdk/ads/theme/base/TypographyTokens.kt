/*
 * Declares fixed text styles that all use the shared fontFamily. Only title1 and title2 are Medium
 * weight. If passed to ThemeResolver, Medium maps to the medium font and Normal to the regular
 * one.
 */
package io.meltavan.sdk.ads.theme.base

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.meltavan.sdk.ads.theme.ad.fontFamily

internal object TypographyTokens {
    /**
     * Line height is font size times 1.4: 16 × 1.4 = 22.4 sp, 14 × 1.4 = 19.6 sp, 13 × 1.4 = 18.2
     * sp.
     */
    val title1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 22.4.sp   // 1.4x
    )
    val title2 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = fontFamily,
        lineHeight = 19.6.sp   // 1.4x
    )
    val caption1 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 19.6.sp   // 1.4x
    )
    val caption2 = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 18.2.sp   // 1.4x
    )
    val body1 = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 22.4.sp   // 1.4x
    )
    val body2 = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 19.6.sp   // 1.4x
    )
    val body3 = TextStyle(
        fontSize = 13.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 18.2.sp   // 1.4x
    )
    /**
     * Label breaks the 1.4x rule. Its line height equals its 16 sp font size, so it sets tighter
     * than body1 at the same size.
     */
    val label = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        lineHeight = 16.sp
    )
}
