/*
 * Logs API interceptor lines at debug level through Logger, tagged MeltaVanSDK-API_INTERCEPTOR,
 * with a leading bar.
 */
package io.meltavan.sdk.services.logging

/**
 * Logs API interceptor lines under the `API_INTERCEPTOR` tag,
 * prefixed with a box-drawing bar.
 */
internal object SectionScope {

    fun logApiInterceptor(message: String) {
        Logger.debug(
            tag = "API_INTERCEPTOR",
            message = "\u2502  $message"
        )
    }
}
