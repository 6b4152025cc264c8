/*
 * Sends impression pixel requests without making callers wait: each URL becomes a GET call on the
 * IO dispatcher, the response is closed unread, and any failure is logged rather than thrown.
 */
package io.meltavan.sdk.ads.interactions

import io.meltavan.sdk.services.VelocityHttpClientProvider
import io.meltavan.sdk.services.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Shared coroutine scope for impression tracking HTTP calls.
 *
 * SupervisorJob keeps a single failing impression call from cancelling the others.
 */
internal object AdImpressionHandler {
    val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun trackImpression(impressionUrl: String) {
        Logger.debug("","trackImpression: $impressionUrl")
        // Blank URLs are skipped before a coroutine launches, so they produce no request and no
        // error log.
        if (impressionUrl.isNotBlank()) {
            scope.launch {
                // NonCancellable lets the request finish even if the scope's job is cancelled.
                withContext(NonCancellable) {
                    try {
                        val request = Request.Builder().url(impressionUrl).build()
                        // execute() blocks the IO thread until the response arrives, and close()
                        // releases the connection because the body is never read.
                        VelocityHttpClientProvider.okHttpClient.newCall(request).execute().close()
                    } catch (e: Exception) {
                        // A malformed URL rejected by Request.Builder also ends up here, so no
                        // exception escapes into the scope.
                        Logger.error("", "Impression tracking failed: ${e.message}", e)
                    }
                }
            }
        }
    }
}
