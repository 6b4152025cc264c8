/*
 * Converts Compose text styles and colors into plain Android View values: a loaded typeface with
 * raw sp sizes, and a packed ARGB integer. Both functions keep no state and need no call order. A
 * font that fails to load is logged and leaves the typeface null rather than throwing.
 */
package io.meltavan.sdk.ads.theme.ad

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.core.content.res.ResourcesCompat
import io.meltavan.sdk.R
import io.meltavan.sdk.services.logging.Logger

/**
 * Utility object to resolve Compose [TextStyle] attributes into concrete Android View theme values.
 */
internal object ThemeResolver {

    /**
     * Resolve a [TextStyle] into a [ResolvedTypographyToken].
     * Maps the Compose [FontWeight] to the appropriate font resource ID.
     *
     * @param context Android context for accessing resources
     * @param style Compose [TextStyle] from the SDK theme
     * @return [ResolvedTypographyToken] with Android View typography values
     */
    fun resolveTypography(context: Context, style: TextStyle): ResolvedTypographyToken {
        // Medium or heavier weights use the medium font, everything else the regular one
        val fontResId = when {
            // A null weight counts as 400 and gets the regular font; SemiBold (600) or Bold (700)
            // pass the 500 threshold and get the medium font.
            style.fontWeight == FontWeight.Medium ||
                    (style.fontWeight?.weight ?: 400) >= 500 -> R.font.inter_medium
            else -> R.font.inter_regular
        }

        // Any exception from loading the font is caught here, so one bad resource never stops the
        // rest of the token from being built.
        val typeface = try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: Exception) {
            Logger.error("ThemeResolver", "Failed to load font resource $fontResId, using default typeface", e)
            null
        }

        // The sp numbers are taken as raw floats, so 16.sp becomes 16f and 22.4.sp becomes 22.4f.
        return ResolvedTypographyToken(
            typeface = typeface,
            textSizeSp = style.fontSize.value,
            lineHeightSp = style.lineHeight.value
        )
    }

    /**
     * Convert a Compose [Color] to ARGB integer format.
     *
     * @param color The Compose [Color] value
     * @return The color as ARGB integer
     */
    fun resolveColor(color: Color): Int {
        // Each channel is scaled to 0–255 and truncated, so 0.5 becomes 127. The channels are then
        // shifted into place: alpha in bits 24–31, red in bits 16–23, green in bits 8–15, blue in
        // bits 0–7.
        return ((color.alpha * 255).toInt() shl 24) or
                ((color.red * 255).toInt() shl 16) or
                ((color.green * 255).toInt() shl 8) or
                (color.blue * 255).toInt()
    }
}
