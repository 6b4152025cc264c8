/*
 * Declares the Inter font family, in regular and medium weights, and the single base typography
 * that the ad text tokens read from.
 */
@file:JvmName("AdTypographyKt")

package io.meltavan.sdk.ads.theme.ad

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import io.meltavan.sdk.R
import io.meltavan.sdk.ads.theme.base.SdkTypography

internal val fontFamily = FontFamily(
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_medium, FontWeight.Medium),
)

/**
 * This single shared instance is the source of every style in AdTypographyTokens.
 */
internal val baseTypography = SdkTypography()
