/*
 * Refreshes the device token after a consent change by dropping both cached token fields and
 * re-running DeviceTokenManager initialization with a reason string.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.core.DeviceTokenManager

internal class InternalSetConsent(private val context: Context, private val consent: Boolean, private val previousConsent: Boolean?) {
    /**
     * Clears the cached device token and re-initializes [DeviceTokenManager]
     * after a consent change.
     */
    suspend fun invoke() {
        // Re-initialize DeviceTokenManager when consent changes
        val reason = "consent=$consent (changed from $previousConsent)"
        // For consent true with no previous value, the reason reads consent=true (changed from
        // null).
        DeviceTokenManager.cachedToken = null
        DeviceTokenManager.cachedTokenData = null
        DeviceTokenManager.initialize(context, reason)
    }
}
