/*
 * Sends event payloads as JSON to the events endpoint and reports the outcome as a Boolean instead
 * of throwing. Each instance builds its own client. The caller decides whether to retry a failed
 * send.
 */
package io.meltavan.sdk.services.events

import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.GsonProvider
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

internal class EventApiService(
    private val baseUrl: String = "https://events.adsdk.example"
) {
    // Separate client for events with shorter timeouts than the shared client
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * The blocking execute runs on the IO dispatcher, so callers can suspend from the main thread.
     * Any exception thrown during serialization or the network call is caught, logged at debug
     * level and returned as false.
     */
    suspend fun sendEvent(eventPayload: EventPayload): Boolean = withContext(Dispatchers.IO) {
        try {
            val jsonBody = GsonProvider.gson.toJson(eventPayload)
            // At debug level, the log line includes the full JSON body.
            Logger.debug("", "Sending event: ${eventPayload.event.name}, $jsonBody")

            val requestBody = jsonBody
                .toRequestBody("application/json".toMediaType())

            val request = Request.Builder()
                .url("$baseUrl/events")
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build()

            // use closes the response. Only a 2xx status gives true. Other statuses return false
            // without logging anything.
            httpClient.newCall(request).execute().use { response ->
                response.isSuccessful
            }
        } catch (e: Exception) {
            Logger.debug("", "Failed to send event ${eventPayload.event.name}: ${e.message}")
            false
        }
    }
}
