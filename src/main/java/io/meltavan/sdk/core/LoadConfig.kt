package io.meltavan.sdk.core

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.AdRequestType

/**
 * Configuration for a single ad request.
 */
data class LoadConfig(
    val adRequestType: AdRequestType,
    val adUnitId: String? = null,
    val requestId: String? = null,
    val velocityNativeAdViewSize: VelocityNativeAdViewSize? = null,
) {
    companion object {
        /** A copy of [config] carrying the auction's [requestId]. */
        fun withRequestId(config: LoadConfig, requestId: String?): LoadConfig = config.copy(requestId = requestId)
    }
}
