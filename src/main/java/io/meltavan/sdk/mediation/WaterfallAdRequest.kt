/*
 * Loads a native ad by walking waterfallOrder in sequence and stopping at the first network whose
 * adapter reports success. For each network, runWaterfall reads the initialized flag and adapter
 * config from MediationManager's shared maps. It then builds a fresh adapter by reflection in
 * createAdapterInstance, looks up that network's payload, reports a load-request event and calls
 * loadNativeAdFromPayload. A success returns AdLoaded, named by the adapter's own adapterName. A
 * Failure result or a thrown exception reports a failed event and destroys the adapter before the
 * loop moves on. When the list runs out, AdFailed is returned.
 */
package io.meltavan.sdk.mediation

import android.content.Context
import io.meltavan.sdk.core.LoadConfig
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.services.events.Event
import io.meltavan.sdk.services.events.EventReporter
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.ReflectionUtils

/**
 * Handles ad request to mediation networks via waterfall strategy.
 *
 * Tries each network sequentially in the configured order until one succeeds.
 * This implements a true waterfall pattern where later networks are only called
 * if earlier ones fail to return an ad.
 *
 * @param waterfallOrder Ordered list of network names providing fallbacks
 * @param adPayloads Map of adapter name to ad payload
 */
class WaterfallAdRequest(
    private val waterfallOrder: List<String>,
    private val adPayloads: Map<String, String>
) {
    /**
     * Resolves the short class names from the adapter configs to full class names found in the
     * app.
     */
    private val reflectionUtils = ReflectionUtils

    /**
     * Executes waterfall ad loading across mediation networks.
     *
     * Iterates through waterfallOrder and tries each network sequentially:
     * 1. Verify adapter is initialized (skip if not)
     * 2. Get adapter config (skip if missing)
     * 3. Create adapter instance (skip if it fails)
     * 4. Get ad payload for network (skip if missing)
     * 5. Load ad from payload
     * 6. Return immediately on success
     * 7. Cleanup and try next network on failure
     *
     * @param context Context used to create adapters and load ads
     * @param config LoadConfig reported with the load events
     * @return WaterfallResult indicating success or failure
     */
    fun runWaterfall(
        context: Context,
        config: LoadConfig
    ): WaterfallResult<NativeAd> {
        Logger.debug("", "Starting waterfall with ${waterfallOrder.size} networks: ${waterfallOrder.joinToString(", ")}")
        // This timestamp feeds the success log and the exhaustion log, while per-network latency
        // in events uses networkStartTime instead.
        val waterfallStartTime = System.currentTimeMillis()

        // The index appears only in log prefixes. The skip checks run in this order: initialized
        // flag (a missing key counts as not initialized), config, adapter instance, payload. A
        // skipped network reports no event at all.
        for ((index, networkName) in waterfallOrder.withIndex()) {
            // Skip if not initialized
            if (MediationManager.initializedAdapters[networkName] != true) {
                Logger.debug("", "[$index] ⚠️ $networkName not initialized, skipping")
                continue
            }

            // Get adapter config
            val adapterConfig = MediationManager.adapterConfigs[networkName] ?: run {
                Logger.debug("", "[$index] ⚠️ No config for $networkName, skipping")
                continue
            }

            // Create adapter instance
            val adapter = createAdapterInstance(context, adapterConfig.className) ?: run {
                Logger.debug("", "[$index] ❌ Failed to create adapter for $networkName")
                continue
            }

            // Get ad payload for this network
            val adPayload = adPayloads[networkName] ?: run {
                Logger.debug("", "[$index] ⚠️ No ad payload for $networkName, skipping")
                continue
            }

            // The timer starts only after every skip check passes, so event latency covers just
            // the request report and the load call.
            val networkStartTime = System.currentTimeMillis()

            // Try to load ad from payload
            try {
                // The request event is reported inside the try, so an exception from reporting it
                // is handled like a failed network load.
                EventReporter.report(

                    Event.NativeAdNetworkLoadRequest(
                        config = config,
                        networkName = adapter.getAdapterName()
                    )
                )

                val result = adapter.loadNativeAdFromPayload(context, adPayload)

                when (result) {
                    is AdPayloadResult.Success -> {
                        // This is measured from the waterfall start, not the network start. If
                        // earlier networks took 300ms and this one 200ms, the log shows about
                        // 500ms, while the success event's latency is about 200ms.
                        val duration = System.currentTimeMillis() - waterfallStartTime
                        Logger.debug("", "[$index] ✅ $networkName loaded successfully in ${duration}ms")
                        EventReporter.report(
                            Event.NativeAdNetworkLoadSuccess(
                                config = config,
                                networkName = adapter.getAdapterName(),
                                duration = System.currentTimeMillis() - networkStartTime
                            )
                        )
                        // Returning here ends the loop. Unlike the failure paths, the adapter is
                        // not destroyed on this path.
                        return WaterfallResult.AdLoaded(
                            ad = result.ad as NativeAd,
                            adapterName = adapter.getAdapterName()
                        )
                    }
                    is AdPayloadResult.Failure -> {
                        Logger.debug("", "[$index] ❌ $networkName failed: ${result.error}")

                        EventReporter.report(
                            Event.NativeAdNetworkLoadFailed(
                                config = config,
                                networkName = adapter.getAdapterName(),
                                duration = System.currentTimeMillis()- networkStartTime,
                                errorReason = result.error,
                            )
                        )
                        // The failed adapter is destroyed before the next network creates its own
                        // instance.
                        adapter.destroy()
                    }
                }
            } catch (e: Exception) {
                Logger.error("[$index] ❌ $networkName exception: ${e.message}", e)

                // errorMessage may be null, since an exception's message can be null.
                val failedEvent = Event.NativeAdNetworkLoadFailed(
                    config = config,
                    networkName = adapter.getAdapterName(),
                    duration = System.currentTimeMillis() - networkStartTime,
                    errorReason = e.message,
                )

                EventReporter.report(failedEvent)
                adapter.destroy()

            }
        }

        val duration = System.currentTimeMillis() - waterfallStartTime
        Logger.debug("", "Waterfall exhausted in ${duration}ms - all ${waterfallOrder.size} networks failed")
        // This is reached when every network was skipped or failed, including when waterfallOrder
        // is empty.
        return WaterfallResult.AdFailed("All mediation networks failed to load an ad")
    }

    /**
     * Returns null when the class entry can't be found, the class can't be loaded, it isn't a
     * MediationAdapter, or construction throws. The class must have a no-argument constructor.
     */
    private fun createAdapterInstance(context: Context, className: String): MediationAdapter<*>? {
        val fullClassName = reflectionUtils.findClassEntry(context, className) ?: run {
            Logger.error("Adapter class not found in APK: $className")
            return null
        }
        return try {
            val adapterClass = Class.forName(fullClassName)
            // The cast throws ClassCastException, handled below, when the class doesn't implement
            // MediationAdapter. The star projection leaves the type argument unchecked.
            adapterClass.getDeclaredConstructor().newInstance() as MediationAdapter<*>
        } catch (e: ClassNotFoundException) {
            Logger.error("Adapter class not found: $fullClassName", e)
            null
        } catch (e: ClassCastException) {
            Logger.error("Class is not a MediationAdapter: $fullClassName", e)
            null
        } catch (e: Exception) {
            Logger.error("Failed to instantiate adapter: $fullClassName", e)
            null
        }
    }
}
