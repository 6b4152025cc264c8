/*
 * Groups the eight text styles used by ad views into one value.
 */
package io.meltavan.sdk.ads.theme.base

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

/**
 * Each field defaults to the TypographyTokens entry of the same name. As a data class, it can use
 * copy() to replace single styles while the rest keep their defaults.
 */
@Immutable
internal data class SdkTypography(
    val title1: TextStyle = TypographyTokens.title1,
    val title2: TextStyle = TypographyTokens.title2,
    val caption1: TextStyle = TypographyTokens.caption1,
    val caption2: TextStyle = TypographyTokens.caption2,
    val body1: TextStyle = TypographyTokens.body1,
    val body2: TextStyle = TypographyTokens.body2,
    val body3: TextStyle = TypographyTokens.body3,
    val label: TextStyle = TypographyTokens.label,
)
