/*
 * Turns one native ad's view events into reporting. On the first impression call it fires the
 * impression pixel, reports a network-shown event when the ad has a network handler, and calls the
 * listener. Each click reports a network click, notifies the listener, then opens the click URL.
 * The impression flag is public so view handlers can read it and stop checking once it is set.
 */
package io.meltavan.sdk.ads.interactions

import android.content.Context
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.services.events.Event
import io.meltavan.sdk.services.events.EventReporter
import io.meltavan.sdk.services.logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Impression + click tracking for a native ad.
 * Deduplicates impressions automatically.
 */
internal class AdInteractionTracker(
    val velocityNativeAd: VelocityNativeAd,
    val listener: VelocityNativeAdListener
) {
    val impressionRecorded = AtomicBoolean(false)

    fun trackImpression() {
        // compareAndSet lets only the first caller through, even across threads, so later calls
        // return with no side effects.
        if (!impressionRecorded.compareAndSet(false, true)) return

        Logger.debug("", "AdInteractionTracker: impression for adId=${velocityNativeAd.data.adId}")

        AdImpressionHandler.trackImpression(velocityNativeAd.data.impressionUrl)

        // Report the network impression when the ad came from an ad network.
        velocityNativeAd.adNetworkHandler?.let { handler ->
            EventReporter.report(Event.NativeAdNetworkShown(handler.loadConfig, handler.adapterName))
        }

        listener.onAdImpression(velocityNativeAd)
    }

    fun handleClick(context: Context) {
        Logger.debug("", "AdInteractionTracker: click for adId=${velocityNativeAd.data.adId}")

        velocityNativeAd.adNetworkHandler?.let { handler ->
            EventReporter.report(Event.NativeAdNetworkClicked(handler.loadConfig, handler.adapterName))
        }

        listener.onAdClicked(velocityNativeAd)

        // Clicks are not deduplicated, so every tap reports again and opens the URL again.
        UrlOpener.openUrl(context, velocityNativeAd.data.clickUrl)
    }
}
