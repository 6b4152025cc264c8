/*
 * Holds one text style as a typeface, which may be null, plus text size and line height in sp.
 */
package io.meltavan.sdk.ads.theme.ad

import android.graphics.Typeface

internal class ResolvedTypographyToken(
    val typeface: Typeface?,
    val textSizeSp: Float,
    val lineHeightSp: Float,
)
