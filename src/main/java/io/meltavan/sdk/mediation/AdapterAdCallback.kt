package io.meltavan.sdk.mediation

/**
 * Callback interface for ad loading results from adapters.
 *
 * Adapters invoke this callback to notify the SDK about
 * the ad loading success or failure.
 *
 * @param T The adapter's native ad type
 *
 * Example usage in adapter:
 * ```kotlin
 * // Success
 * callback.onAdLoaded(nativeAd)
 *
 * // Failure
 * callback.onAdFailed("Ad unavailable")
 *
 * // Click
 * callback.onAdClicked()
 * ```
 */
interface AdapterAdCallback<T> {
	/**
	 * Called when an ad is successfully loaded.
	 *
	 * @param adPayload The adapter-specific ad object
	 */
	fun onAdLoaded(adPayload: T)

	/**
	 * Called when ad loading fails.
	 *
	 * @param error Human-readable error message
	 */
	fun onAdFailed(error: String)

	/**
	 * Called when the ad is clicked by the user.
	 */
	fun onAdClicked()
}
