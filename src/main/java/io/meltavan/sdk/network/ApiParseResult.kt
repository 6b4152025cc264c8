/*
 * Holds either a parsed value or the MeltaVanError that stopped parsing.
 */
package io.meltavan.sdk.network

import io.meltavan.sdk.models.MeltaVanError

internal sealed class ApiParseResult<out T> {
    data class Success<T>(val data: T) : ApiParseResult<T>()
    data class Failure(val error: MeltaVanError) : ApiParseResult<Nothing>()
}
