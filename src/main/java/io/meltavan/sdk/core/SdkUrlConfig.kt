/*
 * Base URLs of the bidder gateway and of the events endpoint. MeltaVanInternal reads them at each
 * initSDK, so an app (or a test) can point the SDK at another server before initializing.
 */
package io.meltavan.sdk.core

object SdkUrlConfig {
    @Volatile
    var bidderBaseUrl: String = "https://gw-mobile.example"

    @Volatile
    var eventsBaseUrl: String = "https://events.adsdk.example"
}
