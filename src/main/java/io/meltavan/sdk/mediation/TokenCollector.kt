/*
 * Gathers bidding tokens from a fixed set of adapters at the same time and returns them keyed by
 * adapter name. collectTokens starts one IO-dispatcher coroutine per cached adapter, and each one
 * runs collectTokenFromAdapter. That helper skips adapters not flagged true in sdkInitialized,
 * limits getToken to timeoutMs, and turns timeouts, empty strings and exceptions into null. Null
 * results are dropped, and the remaining pairs become the result map. The code only reads the two
 * constructor maps.
 */
package io.meltavan.sdk.mediation

import android.content.Context
import io.meltavan.sdk.services.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Collects bidding tokens from all initialized mediation adapters
 */
class TokenCollector(
    private val cachedAdapters: Map<String, MediationAdapter<*>>,
    private val sdkInitialized: Map<String, Boolean>,
    private val timeoutMs: Long
) {

    /**
     * Collects bidding tokens from all initialized mediation adapters in parallel.
     *
     * @param context Context passed to the adapters
     * @param params Parameters passed to each adapter's token request
     * @return Map of adapter name to bidding token
     */
    suspend fun collectTokens(
        context: Context,
        params: Map<String, Any>
    ): Map<String, String> = coroutineScope {
        // The start time covers the whole fan-out, including the wait for the slowest adapter.
        val startTime = System.currentTimeMillis()

        Logger.debug("", "Collecting bidding tokens from ${cachedAdapters.size} adapters with ${timeoutMs}ms timeout")

        // Collect tokens from all adapters in parallel
        val tokenJobs = cachedAdapters.map { (adapterName, adapter) ->
            async(Dispatchers.IO) {
                // Each adapter gets its own timeout, and the timeouts run side by side. With three
                // adapters and a 500ms timeout, the wait is about 500ms rather than 1500ms, as
                // long as getToken responds to cancellation.
                collectTokenFromAdapter(adapterName, adapter, context, params)
            }
        }

        // Wait for all token requests to complete
        val results = tokenJobs.awaitAll()
            .filterNotNull()  // Remove null results (skipped, timed out, empty or failed)
            .toMap()

        // The elapsed time includes dispatching and awaiting all the jobs, not just the token
        // calls.
        val totalTime = System.currentTimeMillis() - startTime
        Logger.debug("", "Collected ${results.size} tokens in ${totalTime}ms")

        // Only the length of each token is logged in the summary.
        if (results.isNotEmpty()) {
            Logger.debug("", "Token summary:")
            results.forEach { (adapter, token) ->
                Logger.debug("", "  - $adapter: ${token.length} chars")
            }
        }

        results
    }

    /**
     * Collects token from a single adapter with timeout.
     * Returns null if the adapter is not initialized, the request times out or fails, or the token is empty.
     */
    private suspend fun collectTokenFromAdapter(
        adapterName: String,
        adapter: MediationAdapter<*>,
        context: Context,
        params: Map<String, Any>
    ): Pair<String, String>? {
        // Check if adapter SDK is initialized
        if (sdkInitialized[adapterName] != true) {
            // A missing key counts as not initialized, because the check is `!= true`.
            Logger.debug("", "⚠️ Skipping $adapterName - not initialized")
            return null
        }

        return try {
            // A timeout yields null here, which is then reported as a timeout.
            val token = withTimeoutOrNull(timeoutMs) {
                adapter.getToken(context, params)
            }

            if (token == null) {
                Logger.debug("", "⚠️ Token timeout for $adapterName (${timeoutMs}ms)")
                null
            } else if (token.isEmpty()) {
                Logger.debug("", "⚠️ Empty token from $adapterName")
                null
            } else {
                // A 120-character token is logged as its first 50 characters followed by "...",
                // while a token of 50 characters or fewer is logged whole.
                Logger.debug("", "✅ Token collected from $adapterName: ${token.take(50)}${if (token.length > 50) "..." else ""}")
                adapterName to token
            }

        } catch (e: Exception) {
            // Any exception is logged and becomes null, so one failing adapter never fails the
            // whole collection.
            Logger.error("Failed to get token from $adapterName: ${e.message}", e)
            null
        }
    }
}
