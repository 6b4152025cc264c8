/*
 * Holds the app key and plugin details, plus a volatile, process-wide cached instance.
 */
package io.meltavan.sdk.core

data class SdkConfig(
    val appKey: String,
    val pluginType: String?,
    val pluginVersion: String?
) {
    companion object {
        @Volatile
        internal var cachedConfig: SdkConfig? = null
    }
}
