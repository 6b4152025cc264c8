/*
 * Keeps a device token, generated from a Context, in two forms: a typed object and its Gson JSON
 * string. The JSON form is served without blocking. initialize stores the application context,
 * generates the data and fills both caches. getDeviceToken reads the string cache; when it is
 * empty, it launches initialize on the shared scope with the stored context. initialize must
 * therefore run once with a Context before auto-regeneration can work. Until then, an empty cache
 * only produces a warning.
 */
package io.meltavan.sdk.core

import android.content.Context
import io.meltavan.sdk.models.deviceToken.DeviceToken
import io.meltavan.sdk.models.deviceToken.TokenData
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Cache for the JSON-serialized DeviceToken.
 *
 * The token data is generated in [initialize] and served synchronously from a
 * @Volatile cache. When the cache is empty, [getDeviceToken] returns null and
 * triggers an asynchronous regeneration on [scope].
 */
object DeviceTokenManager {

    private val deviceToken = DeviceToken()

    // Cached JSON string — @Volatile provides cross-thread visibility.
    @Volatile
    internal var cachedToken: String? = null

    // Typed cache, set alongside cachedToken during initialize().
    @Volatile
    internal var cachedTokenData: TokenData? = null

    // Application context cached during initialize() so auto-reinitialization
    // can run without a Context parameter.
    @Volatile
    private var appContext: Context? = null

    // Scope used for auto-reinitialization: Dispatchers.IO + SupervisorJob.
    @Volatile
    var scope: CoroutineScope = CoroutineScope(
        Dispatchers.IO + kotlinx.coroutines.SupervisorJob()
    )

    /**
     * Returns the cached device token, or null if not yet initialized.
     *
     * This method is non-blocking. If the cache is empty, it triggers an
     * async re-initialization and returns null immediately.
     */
    fun getDeviceToken(): String? {
        // Callers must handle null. While the cache is empty, each call returns null immediately
        // and launches another regeneration.
        return cachedToken ?: run {
            // Auto-reinitialize: caller gets null now, later calls get the token.
            triggerReinitialize()
            null
        }
    }

    /**
     * Triggers asynchronous regeneration of the device token when the cache
     * is empty. If appContext was never set, this only logs a warning.
     */
    internal fun triggerReinitialize() {
        // Copied into a local so the null check and the launched coroutine use the same context
        // even if appContext is written in between.
        val ctx = appContext
        if (ctx == null) {
            Logger.warn(
                "DeviceTokenManager: cache empty and no context available, " +
                    "skipping auto-reinit"
            )
            return
        }
        scope.launch {
            initialize(ctx, reason = "auto-reinit")
        }
    }

    /**
     * Generates the device token data and caches it together with its JSON form.
     *
     * Errors are logged internally but do not propagate.
     *
     * [reason] describes why initialization is being triggered and is only
     * used in log messages.
     */
    suspend fun initialize(context: Context, reason: String? = null) {
        // Cache applicationContext so triggerReinitialize() can re-init
        // without the caller providing a Context.
        appContext = context.applicationContext
        try {
            val data = deviceToken.generateTokenData(context)
            // cachedTokenData is written before cachedToken, so a thread that sees the new JSON
            // string also sees the matching typed data.
            cachedTokenData = data
            cachedToken = GsonProvider.gson.toJson(data)
            // reason only decorates the log line; for example, "auto-reinit" becomes "
            // (auto-reinit)".
            val tag = if (reason != null) " ($reason)" else ""
            Logger.debug("Device token generated successfully$tag: $cachedToken")
        } catch (e: Exception) {
            // cachedToken is not cleared here, so a previously valid token stays usable.
            val tag = if (reason != null) " during $reason" else ""
            Logger.error(
                "Failed to generate a new device token$tag: ${e.message}",
                e,
            )
        }
    }
}
