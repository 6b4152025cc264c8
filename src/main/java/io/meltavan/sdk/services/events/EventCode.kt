/*
 * One code per Event subclass: value is what the event payload sends, activityCode is what
 * Event.toString prints.
 */
package io.meltavan.sdk.services.events

/**
 * EventPayload finds a code by value with first, which throws for a string that matches no entry,
 * so value must equal the data.event sent; activityCodes run 1xx for init, 2xx for loading and 3xx
 * for clicks and impressions.
 */
internal enum class EventCode(val value: String, val activityCode: Int) {
    INIT_API("init_api", 100),
    INIT_CALLBACK_SUCCESS("init_callback_success", 101),
    INIT_CALLBACK_FAILED("init_callback_failed", 102),
    NATIVE_AD_LOAD_API("native_ad_load_api", 200),
    NATIVE_AD_AUCTION_REQUEST("native_ad_auction_request", 201),
    NATIVE_AD_AUCTION_SUCCESS("native_ad_auction_success", 202),
    NATIVE_AD_AUCTION_NO_FILL("native_ad_auction_no_fill", 203),
    NATIVE_AD_AUCTION_FAILED("native_ad_auction_failed", 204),
    NATIVE_AD_NETWORK_LOAD_REQUEST("native_ad_network_load_request", 205),
    NATIVE_AD_NETWORK_LOAD_SUCCESS("native_ad_network_load_success", 206),
    NATIVE_AD_NETWORK_LOAD_FAILED("native_ad_network_load_failed", 207),
    NATIVE_AD_LOAD_CALLBACK_SUCCESS("native_ad_load_callback_success", 208),
    NATIVE_AD_LOAD_CALLBACK_FAILED("native_ad_load_callback_failed", 209),
    /**
     * ExampleRun and AdViewTest wait on these two values as plain strings, so they must match them
     * exactly.
     */
    NATIVE_AD_NETWORK_AD_CLICKED("native_ad_network_ad_clicked", 300),
    NATIVE_AD_NETWORK_AD_SHOWN("native_ad_network_ad_shown", 301),
}
