package io.meltavan.sdk.mediation

/**
 * Callback interface for adapter initialization results.
 *
 * Adapters call this callback to notify the SDK about
 * initialization success or failure.
 *
 * Example usage in adapter:
 * ```kotlin
 * // Success
 * callback.onSuccess()
 *
 * // Failure
 * callback.onFailure("Invalid API key")
 * ```
 */
interface AdapterInitCallback {
	/**
	 * Called when adapter initialization completes successfully.
	 */
	fun onSuccess()

	/**
	 * Called when adapter initialization fails.
	 *
	 * @param error Human-readable error message
	 */
	fun onFailure(error: String)
}
