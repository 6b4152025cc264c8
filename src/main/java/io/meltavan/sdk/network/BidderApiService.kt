/*
 * Sends JSON POST requests to a bidder gateway for SDK init and ad loading, and turns every
 * outcome into an ApiResult instead of throwing. Each public method serializes its request with
 * the shared Gson instance and runs it synchronously on the supplied OkHttpClient. The response
 * then goes to a handler that checks the status first, then the body, and then parses it. Parsing
 * yields an ApiParseResult, which the handler maps to ApiResult.Success or ApiResult.Error.
 * Because execute() blocks, each call holds the calling thread until the response arrives or
 * fails.
 */
package io.meltavan.sdk.network

import io.meltavan.sdk.models.AdRequest
import io.meltavan.sdk.models.AdResponse
import io.meltavan.sdk.models.ApiResult
import io.meltavan.sdk.models.InitRequest
import io.meltavan.sdk.models.InitResponse
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanErrorCode
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.GsonProvider
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class BidderApiService(
    private val baseUrl: String = "https://gw-mobile.example",
    private val okHttpClient: OkHttpClient
) {

    companion object {
        /**
         * Builds a code-1006 error and appends the body only when it is non-empty; for example,
         * status 500 with body "oops" gives "INIT failed - HTTP 500 | Response: oops".
         */
        private fun httpError(code: Int, description: String, responseBody: String? = null): MeltaVanError {
            val fullMessage = if (!responseBody.isNullOrEmpty()) "$description - HTTP $code | Response: $responseBody" else "$description - HTTP $code"
            return MeltaVanError(MeltaVanErrorCode.HTTP_FAILURE, fullMessage)
        }
    }

    /**
     * Serialization failures return code 2007 without logging and before any request is sent.
     * During the call, an IOException becomes 1001 with its message, or "Network error" if the
     * message is null, and any other exception becomes 2007; both of these are logged.
     */
    fun requestInit(request: InitRequest): ApiResult<InitResponse> {
        // Kept in its own try so that a Gson failure returns early, before a request is built.
        val body = try {
            GsonProvider.gson.toJson(request).toRequestBody("application/json".toMediaType())
        } catch (e: Exception) {
            return ApiResult.Error(MeltaVanError(MeltaVanErrorCode.INTERNAL_ERROR, "Unexpected error: ${e.message}"))
        }

        return try {
            val okRequest = Request.Builder()
                .url("$baseUrl/mobile/init")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build()

            // use closes the response once the handler returns, so the handler must finish reading
            // the body inside this block.
            okHttpClient.newCall(okRequest).execute().use { response ->
                handleInitResponse(response)
            }
        } catch (e: IOException) {
            val error = MeltaVanError(MeltaVanErrorCode.NETWORK_ERROR, e.message ?: "Network error")
            Logger.error(error.message, e)
            ApiResult.Error(error)
        } catch (e: Exception) {
            val error = MeltaVanError(MeltaVanErrorCode.INTERNAL_ERROR, "Unexpected error: ${e.message}")
            Logger.error(error.message, e)
            ApiResult.Error(error)
        }
    }

    /**
     * Follows requestInit but posts to /v2/mobile/load, and a 204 comes back as ApiResult.NoFill
     * rather than an error.
     */
    fun loadAd(request: AdRequest): ApiResult<AdResponse> {
        val body = try {
            GsonProvider.gson.toJson(request).toRequestBody("application/json".toMediaType())
        } catch (e: Exception) {
            return ApiResult.Error(MeltaVanError(MeltaVanErrorCode.INTERNAL_ERROR, "Unexpected error: ${e.message}"))
        }

        return try {
            val okRequest = Request.Builder()
                .url("$baseUrl/v2/mobile/load")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build()

            okHttpClient.newCall(okRequest).execute().use { response ->
                handleAuctionResponse(
                    response,
                    noFill = { ApiResult.NoFill }
                )
            }
        } catch (e: IOException) {
            val error = MeltaVanError(MeltaVanErrorCode.NETWORK_ERROR, e.message ?: "Network error")
            Logger.error(error.message, e)
            ApiResult.Error(error)
        } catch (e: Exception) {
            val error = MeltaVanError(MeltaVanErrorCode.INTERNAL_ERROR, "Unexpected error: ${e.message}")
            Logger.error(error.message, e)
            ApiResult.Error(error)
        }
    }

    /**
     * Any non-2xx status gives a 1006 error carrying the body text. A 204 is rejected because init
     * needs content. A null or blank body gives 1004, and otherwise parsing decides the result.
     */
    private fun handleInitResponse(response: Response): ApiResult<InitResponse> {
        if (!response.isSuccessful) {
            // The body is read here only so the server's text can appear in the error message.
            val responseBody = response.body?.string()
            val error = httpError(response.code, "INIT failed", responseBody)
            Logger.error(error.message)
            return ApiResult.Error(error)
        }

        // A 204 No Content is not expected for INIT
        if (response.code == 204) {
            return ApiResult.Error(
                httpError(
                    204,
                    "Unexpected 204 No Content for INIT"
                )
            )
        }

        val body = response.body?.string()
        if (body.isNullOrBlank()) {
            return ApiResult.Error(MeltaVanError(MeltaVanErrorCode.EMPTY_RESPONSE_BODY, "Empty response body"))
        }

        return when (val parsed = parseInitResponse(body)) {
            is ApiParseResult.Success -> ApiResult.Success(parsed.data)
            is ApiParseResult.Failure -> ApiResult.Error(parsed.error)
        }
    }

    /**
     * When noFill is given, a 204 returns its result; when it is null, a 204 is an error, as it is
     * for init. Only loadAd passes noFill.
     */
    private fun handleAuctionResponse(
        response: Response,
        noFill: (() -> ApiResult<AdResponse>)? = null
    ): ApiResult<AdResponse> {
        if (!response.isSuccessful) {
            val responseBody = response.body?.string()
            val error = httpError(response.code, "AUCTION failed", responseBody)
            Logger.error(error.message)
            return ApiResult.Error(error)
        }

        if (response.code == 204) {
            if (noFill != null) {
                Logger.info("AUCTION - received 204 No Content")
                return noFill()
            }
            return ApiResult.Error(
                httpError(
                    204,
                    "Unexpected 204 No Content for AUCTION"
                )
            )
        }

        val body = response.body?.string()
        if (body.isNullOrBlank()) {
            return ApiResult.Error(MeltaVanError(MeltaVanErrorCode.EMPTY_RESPONSE_BODY, "Empty response body"))
        }

        return when (val parsed = parseAuctionResponse(body)) {
            is ApiParseResult.Success -> ApiResult.Success(parsed.data)
            is ApiParseResult.Failure -> ApiResult.Error(parsed.error)
        }
    }

    /**
     * Repeats the blank check so the method stands alone. A Gson exception becomes 1002 with the
     * exception text, and a null result becomes 1003.
     */
    private fun parseInitResponse(responseBody: String): ApiParseResult<InitResponse> {
        if (responseBody.isBlank()) {
            Logger.debug("", "INIT response body is empty or blank")
            return ApiParseResult.Failure(MeltaVanError(MeltaVanErrorCode.EMPTY_RESPONSE_BODY, "Empty response body"))
        }

        val data = try {
            GsonProvider.gson.fromJson(responseBody, InitResponse::class.java)
        } catch (e: Exception) {
            Logger.error("Failed to parse INIT response: ${e.message}")
            return ApiParseResult.Failure(MeltaVanError(MeltaVanErrorCode.JSON_PARSE_ERROR, "INIT response parsing failed: ${e.message}"))
        }
        // Gson returns null rather than throwing when the body is the JSON literal null.
        if (data == null) {
            Logger.debug("", "INIT response parsed to null")
            return ApiParseResult.Failure(MeltaVanError(MeltaVanErrorCode.INVALID_RESPONSE, "Invalid response"))
        }
        return ApiParseResult.Success(data)
    }

    /**
     * Mirrors parseInitResponse for AdResponse, with the same codes: 1004 for blank, 1002 for a
     * parse exception and 1003 for null.
     */
    private fun parseAuctionResponse(responseBody: String): ApiParseResult<AdResponse> {
        if (responseBody.isBlank()) {
            Logger.debug("", "AUCTION response body is empty or blank")
            return ApiParseResult.Failure(MeltaVanError(MeltaVanErrorCode.EMPTY_RESPONSE_BODY, "Empty response body"))
        }

        val data = try {
            GsonProvider.gson.fromJson(responseBody, AdResponse::class.java)
        } catch (e: Exception) {
            Logger.error("Failed to parse AUCTION response: ${e.message}")
            return ApiParseResult.Failure(MeltaVanError(MeltaVanErrorCode.JSON_PARSE_ERROR, "AUCTION response parsing failed: ${e.message}"))
        }
        // Reached when the auction body parses to null, for example the literal null.
        if (data == null) {
            Logger.debug("", "AUCTION response parsed to null")
            return ApiParseResult.Failure(MeltaVanError(MeltaVanErrorCode.INVALID_RESPONSE, "Invalid response"))
        }
        return ApiParseResult.Success(data)
    }
}
