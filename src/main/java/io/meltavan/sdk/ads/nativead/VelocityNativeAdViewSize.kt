/*
 * The three native ad view sizes a publisher can request, each with the card height it is shown at.
 */
package io.meltavan.sdk.ads.nativead

/**
 * Size of a native ad view; [heightDp] is the height of its card in dp.
 */
enum class VelocityNativeAdViewSize(val heightDp: Int) {
    S(72),
    M(200),
    L(360),
}
