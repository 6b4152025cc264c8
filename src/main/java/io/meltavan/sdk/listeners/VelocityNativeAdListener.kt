package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Interface for VelocityNativeAd lifecycle callbacks.
 */
interface VelocityNativeAdListener {
	/**
	 * Called when the ad has been successfully loaded.
	 *
	 * @param nativeAd The loaded native ad
	 */
	fun onAdLoaded(nativeAd: VelocityNativeAd)

	/**
	 * Called when the ad fails to load.
	 *
	 * @param nativeAd The native ad that failed to load
	 * @param error Error details
	 */
	fun onAdFailedToLoad(nativeAd: VelocityNativeAd, error: MeltaVanError)

	/**
	 * Called when an ad impression is recorded.
	 *
	 * @param nativeAd The native ad that received an impression
	 */
	fun onAdImpression(nativeAd: VelocityNativeAd)

	/**
	 * Called when the ad is clicked.
	 *
	 * @param nativeAd The native ad that was clicked
	 */
	fun onAdClicked(nativeAd: VelocityNativeAd)
}
