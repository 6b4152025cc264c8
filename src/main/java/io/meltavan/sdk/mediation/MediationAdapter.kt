package io.meltavan.sdk.mediation

import android.content.Context

/**
 * Interface that all MeltaVan mediation adapters must implement.
 *
 * @param T The adapter's native ad type
 */
interface MediationAdapter<T : Any> {

	/**
	 * Name identifier for this adapter.
	 */
	fun getAdapterName(): String

	/**
	 * Adapter version string.
	 */
	fun getAdapterVersion(): String

	/**
	 * Version of the underlying ad network SDK being used.
	 */
	fun getNetworkSdkVersion(): String

	/**
	 * Initialize the ad network SDK.
	 *
	 * @param context Application context
	 * @param initParams Adapter-specific initialization parameters
	 * @param callback Callback to report success or failure
	 */
	fun initialize(
		context: Context,
		initParams: Map<String, Any>,
		callback: AdapterInitCallback
	)

	/**
	 * Check if adapter is initialized.
	 *
	 * @return true if initialize() has been called and succeeded
	 */
	fun isInitialized(): Boolean

	/**
	 * Request an ad from the network for the given ad unit ID.
	 *
	 * @param context Application context
	 * @param adUnitId Ad unit ID for this network
	 * @param params Load parameters
	 * @param callback Callback to report success or failure with the ad object
	 */
	fun loadNativeAd(
		context: Context,
		adUnitId: String,
		params: Map<String, Any?>,
		callback: AdapterAdCallback<T>
	)

	/**
	 * Convert an ad payload into a native ad object ready for rendering.
	 *
	 * @param context Application context
	 * @param adPayload The raw ad payload string
	 * @return [AdPayloadResult.Success] with the ad object, or [AdPayloadResult.Failure] with an error message
	 */
	fun loadNativeAdFromPayload(context: Context, adPayload: String): AdPayloadResult<T>

	/**
	 * Get a network-specific token.
	 *
	 * @param context Application context
	 * @param params Token parameters
	 * @return The token string
	 */
	fun getToken(context: Context, params: Map<String, Any?>): String

    /**
	 * Cleanup adapter resources.
	 */
	fun destroy()
}
