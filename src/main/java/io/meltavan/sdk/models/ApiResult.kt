/*
 * Wraps an API call outcome as a typed success response, an error, or a no-fill.
 */
package io.meltavan.sdk.models

/**
 * Result wrapper for API calls
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val response: T) : ApiResult<T>()

    data class Error(val error: MeltaVanError) : ApiResult<Nothing>()

    /** No fill - no ad available for this request (not an error) */
    object NoFill : ApiResult<Nothing>()
}
