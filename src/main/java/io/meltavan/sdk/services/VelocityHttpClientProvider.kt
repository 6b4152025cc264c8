/*
 * Holds one OkHttpClient that is built the first time okHttpClient is read and reused after that,
 * so every caller shares the same connection pool and settings.
 */
package io.meltavan.sdk.services

import io.meltavan.sdk.services.logging.VelocityLoggingInterceptor
import io.meltavan.sdk.tools.DebugMode
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Shared OkHttpClient singleton with 30-second timeouts.
 * Logging interceptor added in debug mode only.
 */
object VelocityHttpClientProvider {

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .apply {
                // This flag is checked only when the client is built. Turning debug mode on or off
                // later does not add or remove the logging interceptor.
                if (DebugMode.enabled) {
                    addInterceptor(VelocityLoggingInterceptor())
                }
            }
            .build()
    }
}
