package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanInitRequest

/**
 * Velocity Ads SDK Kotlin interface; implemented by MeltaVanInternal.
 */
interface MeltaVanSdk {
    /**
     * The SDK version string.
     */
    val sdkVersion: String
    /**
     * Initialize the SDK with the provided context, init request, and listener.
     *
     * @param context Application context.
     * @param initRequest Configuration for SDK initialization.
     * @param listener Callback for initialization result.
     */
    fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener)

    /**
     * Set GDPR consent status.
     */
    fun setConsent(isConsentGiven: Boolean)

    /**
     * Set "Do Not Sell" status.
     */
    fun setDoNotSell(isDoNotSell: Boolean)

    /**
     * Set the plugin type and version the SDK is used through.
     * - Parameters:
     *   - type: SDK usage type identifier.
     *   - version: Plugin version string.
     */
    fun setPluginInfo(type: String, version: String)

    /**
     * Get the SDK initialization state.
     */
    val isInitialized: Boolean

    /**
     * Set the end-user identifier; may be null.
     */
    fun setUserId(userId: String?)
}
