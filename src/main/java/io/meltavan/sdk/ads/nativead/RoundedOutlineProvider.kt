/*
 * Outline with rounded corners over the whole view, so a view clipped to its outline gets rounded
 * corners of the given radius in pixels.
 */
package io.meltavan.sdk.ads.nativead

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

internal class RoundedOutlineProvider(private val radiusPx: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
    }
}
