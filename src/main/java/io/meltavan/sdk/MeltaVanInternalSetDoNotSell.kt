/*
 * Follows the same steps for the do-not-sell flag: both cached token fields are cleared, then
 * DeviceTokenManager is initialized again with a reason naming the new and old values.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.core.DeviceTokenManager

internal class InternalSetDoNotSell(private val context: Context, private val doNotSell: Boolean, private val previousDoNotSell: Boolean?) {
    /**
     * Clears the cached device token and re-initializes [DeviceTokenManager]
     * after a do-not-sell change.
     */
    suspend fun invoke() {
        // Re-initialize DeviceTokenManager when doNotSell changes
        val reason = "doNotSell=$doNotSell (changed from $previousDoNotSell)"
        // With doNotSell false after true, the reason reads doNotSell=false (changed from true).
        DeviceTokenManager.cachedToken = null
        DeviceTokenManager.cachedTokenData = null
        DeviceTokenManager.initialize(context, reason)
    }
}
