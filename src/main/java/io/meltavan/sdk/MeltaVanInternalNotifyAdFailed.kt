/*
 * Adapts a native ad and its listener into the (MeltaVanError) -> Unit callback that ad loading
 * expects. Invoking it posts delivery to the main handler. There the pending load is ended before
 * onAdFailedToLoad runs.
 */
package io.meltavan.sdk

import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Delivers a native ad load failure to the listener on the main thread,
 * ending the pending load first.
 */
internal class InternalNotifyAdFailed(
    private val nativeAd: VelocityNativeAd,
    private val adListener: VelocityNativeAdListener
) : (MeltaVanError) -> Unit {
    companion object {
        fun deliverFailure(
            velocityNativeAd: VelocityNativeAd,
            velocityNativeAdListener: VelocityNativeAdListener,
            error: MeltaVanError
        ) {
            velocityNativeAd.endLoad()
            velocityNativeAdListener.onAdFailedToLoad(velocityNativeAd, error)
        }
    }

    fun postFailure(error: MeltaVanError) {
        // post only queues the work, so invoke returns at once whatever thread calls it.
        MeltaVanInternal.mainHandler.post {
            deliverFailure(nativeAd, adListener, error)
        }
    }

    override fun invoke(error: MeltaVanError) {
        postFailure(error)
    }
}
