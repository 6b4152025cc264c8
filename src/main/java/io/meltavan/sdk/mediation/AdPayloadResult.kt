/*
 * Either a loaded ad or an error string.
 */
package io.meltavan.sdk.mediation

/**
 * Result types for adapter ad-payload loading.
 */
sealed class AdPayloadResult<out T> {
	data class Success<T>(val ad: T) : AdPayloadResult<T>()
	/**
	 * Typed Nothing, so it fits any AdPayloadResult<T>.
	 */
	data class Failure(val error: String) : AdPayloadResult<Nothing>()
}
