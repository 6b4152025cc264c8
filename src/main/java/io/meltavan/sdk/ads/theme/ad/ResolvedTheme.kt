/*
 * Pairs resolved colors with resolved typography into a single theme.
 */
package io.meltavan.sdk.ads.theme.ad

internal class ResolvedTheme(
    val colors: ResolvedColors,
    val typography: ResolvedTypography,
)
