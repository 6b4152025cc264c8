/*
 * Adapts a native ad and its listener into the (NativeAd) -> Unit callback used on load success;
 * invoking it queues delivery on the main handler.
 */
package io.meltavan.sdk

import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.models.VelocityNativeAd

/**
 * Delivers a loaded native ad to the listener on the main thread after
 * attaching the listener and the ad data to the [VelocityNativeAd].
 */
internal class InternalNotifyAdLoaded(
    private val velocityAd: VelocityNativeAd,
    private val adListener: VelocityNativeAdListener
) : (NativeAd) -> Unit {
    companion object {
        fun deliverLoaded(
            velocityNativeAd: VelocityNativeAd,
            listener: VelocityNativeAdListener,
            nativeAd: NativeAd
        ) {
            // Order matters: the tracker is reset, the listener and data are attached and the load
            // is ended before onAdLoaded runs, so the listener receives a populated ad that is no
            // longer loading.
            velocityNativeAd.resetTracker()
            // Attach the ad listener
            velocityNativeAd.listener = listener
            // Assign the final ad data of result NativeAd
            velocityNativeAd.data = nativeAd
            // Update the internal ads load state
            velocityNativeAd.endLoad()
            // Notify the user code
            listener.onAdLoaded(velocityNativeAd)
        }
    }

    fun postLoaded(nativeAd: NativeAd) {
        MeltaVanInternal.mainHandler.post {
            deliverLoaded(velocityAd, adListener, nativeAd)
        }
    }

    override fun invoke(nativeAd: NativeAd) {
        postLoaded(nativeAd)
    }
}
