package io.meltavan.sdk.ads.interactions

import io.meltavan.sdk.core.LoadConfig

/**
 * Immutable handler for ad network tracking.
 * Wraps the load config + network adapter name so the tracker can fire
 * `NativeAdNetworkShown` / `NativeAdNetworkClicked` events.
 *
 * Internal — never visible to the product developer.
 */
internal class AdNetworkHandler(
    val loadConfig: LoadConfig,
    val adapterName: String
)
