package io.meltavan.sdk.mediation

/**
 * Result of attempting to load an ad through the waterfall.
 *
 * @param T The ad type (NativeAd, etc.)
 */
sealed class WaterfallResult<out T> {
    /**
     * Ad loaded successfully.
     *
     * @param ad The loaded ad
     * @param adapterName Name of the adapter that provided the ad
     */
    data class AdLoaded<T>(val ad: T, val adapterName: String) : WaterfallResult<T>()

    /**
     * Ad failed to load.
     *
     * @param error Error message describing the failure
     */
    data class AdFailed(val error: String) : WaterfallResult<Nothing>()
}
