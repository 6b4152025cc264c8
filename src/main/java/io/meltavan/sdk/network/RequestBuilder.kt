/*
 * Builds the request bodies for SDK start-up and for ad fetches from the caller's config, session
 * ID, app ID and device token. Both public builders call createRequestMetadata, so every request
 * carries the same platform, locale, timezone and package data, with a timestamp taken when the
 * request is built. createAdRequest also trims the conversation history to a length read from the
 * remote config, and maps a native ad view's size onto the AdSize it sends. The object keeps no
 * state of its own and reads only the remote config map.
 */
package io.meltavan.sdk.network

import android.content.Context
import io.meltavan.sdk.SdkVersion
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.core.SdkConfig
import io.meltavan.sdk.core.config.VelocityRemoteConfig
import io.meltavan.sdk.models.AdRequest
import io.meltavan.sdk.models.AdRequestType
import io.meltavan.sdk.models.AdSize
import io.meltavan.sdk.models.InitRequest
import io.meltavan.sdk.models.MobileMetadata
import io.meltavan.sdk.models.RequestMetadata
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.sdk.models.deviceToken.DeviceInfo
import io.meltavan.sdk.services.logging.Logger
import java.util.Locale
import java.util.TimeZone

internal object RequestBuilder {

    /**
     * The metadata is built again on each call, so each init request gets a new timestamp.
     */
    internal fun createInitRequest(
        context: Context,
        sdkConfig: SdkConfig,
        appId: String?,
        sessionId: String,
        deviceToken: String?
    ) = InitRequest(
        appKey = sdkConfig.appKey,
        userId = appId,
        sessionId = sessionId,
        metadata = createRequestMetadata(context, sdkConfig, deviceToken)
    )

    fun createAdRequest(
        context: Context,
        nativeAdRequest: VelocityNativeAdRequest,
        sdkConfig: SdkConfig,
        appId: String?,
        sessionId: String,
        deviceToken: String?,
        adRequestType: AdRequestType,
        biddingTokens: Map<String, String>
    ): AdRequest {
        val prompt = nativeAdRequest.prompt
        val aiResponse = nativeAdRequest.aiResponse

        // Keep only the most recent history entries, limit taken from remote config (default 10)
        val historyMaxLength = when (val value = VelocityRemoteConfig.configValues["historyMaxLength"]) {
            // Remote values may arrive as any number type or as text. Fractions are cut off, so
            // 7.9 becomes 7. A string such as "5" parses to 5. Text that can't be parsed logs a
            // warning and falls back to the default.
            null -> 10L
            is Long -> value
            is Int -> value.toLong()
            is Double -> value.toLong()
            is Float -> value.toLong()
            else -> value.toString().toLongOrNull() ?: run {
                Logger.warn("[VelocityRemoteConfig] Cannot coerce '$value' for key 'historyMaxLength' to Long, using default 10")
                10L
            }
        }
        // A negative limit turns trimming off and sends the whole history. A limit of zero sends
        // an empty list. A null history stays null in every case.
        val history = nativeAdRequest.conversationHistory.let { conversationHistory ->
            if (historyMaxLength >= 0L) {
                // takeLast needs an Int, so limits above Int.MAX_VALUE are clamped. With a limit
                // of 3 and entries a, b, c, d, e, only c, d and e are sent.
                conversationHistory?.takeLast(historyMaxLength.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
            } else {
                conversationHistory
            }
        }

        val additionalContext = nativeAdRequest.additionalContext
        val adUnitId = nativeAdRequest.adUnitId

        // Only native ad view requests carry a view size
        val slotSize = (nativeAdRequest as? VelocityNativeAdViewRequest)?.velocityNativeAdViewSize?.let { viewSize ->
            when (viewSize) {
                VelocityNativeAdViewSize.S -> AdSize.S
                VelocityNativeAdViewSize.M -> AdSize.M
                VelocityNativeAdViewSize.L -> AdSize.L
            }
        }

        // The session ID goes out as conversationId here, but as sessionId in the init request.
        // The ad unit ID becomes slotId, and the bidding tokens pass through unchanged as bids.
        return AdRequest(
            appKey = sdkConfig.appKey,
            appId = appId,
            conversationId = sessionId,
            prompt = prompt,
            aiResponse = aiResponse,
            history = history,
            additionalContext = additionalContext,
            slotId = adUnitId,
            slot = slotSize,
            type = adRequestType,
            bids = biddingTokens,
            metadata = createRequestMetadata(context, sdkConfig, deviceToken)
        )
    }

    /**
     * If reading the default locale or timezone throws, the request uses "en" or "UTC" instead.
     */
    private fun createRequestMetadata(
        context: Context,
        sdkConfig: SdkConfig,
        deviceToken: String?,
        deviceInfo: DeviceInfo = DeviceInfo()
    ) = RequestMetadata(
        platform = "android",
        sdkVersion = SdkVersion.VERSION,
        language = try { Locale.getDefault().language } catch (_: Exception) { "en" },
        timestamp = System.currentTimeMillis(),
        timezone = try { TimeZone.getDefault().id } catch (_: Exception) { "UTC" },
        mobileMetadata = MobileMetadata(
            bundleId = context.packageName,
            deviceToken = deviceToken,
            pluginType = sdkConfig.pluginType,
            pluginVersion = sdkConfig.pluginVersion
        )
    )
}
