/*
 * Runs one init and one native-ad-view load against a StandInAdServer and checks the analytics
 * events it records. There must be exactly eight distinct event names, and their fields must tie
 * them to the app key, the load's session and the auction's request. Each recorded event is a JSON
 * object whose "data" member holds the event name and its fields.
 */
package io.meltavan.sdk

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class EventsTest {
    @Test
    fun initAndLoadPostTheirEventsWithTokenConfigAndRequestFields() {
        StandInAdServer().use { server ->
            initSdk(server)
            load(VelocityNativeAd(VelocityNativeAdViewRequest.Builder(VelocityNativeAdViewSize.L).withAdUnitId("chat-main").build()))
            val expected = listOf(
                "init_api", "init_callback_success", "native_ad_load_api", "native_ad_auction_request",
                "native_ad_auction_success", "native_ad_network_load_request", "native_ad_network_load_success",
                "native_ad_load_callback_success"
            )
            // Events arrive asynchronously, so the looper runs until at least as many as expected
            // have been recorded.
            idleUntil { server.events.size >= expected.size }
            // Keyed by event name; associateBy keeps the last event recorded for a repeated name.
            val events = server.events.map { it["data"].asJsonObject }.associateBy { it["event"].asString }
            assertEquals(expected.toSet(), events.keys)

            val init = events.getValue("init_api")
            assertEquals("test-app-key", init["appKey"].asString)
            assertEquals("android", init["os"].asString)
            assertEquals("android", init["platform"].asString)
            assertEquals(app.packageName, init["bundleId"].asString)
            // The auction's sessionId must equal the conversationId that the load request sent,
            // which links the event to that request.
            assertEquals(server.loadRequests.single()["conversationId"].asString, events.getValue("native_ad_auction_success")["sessionId"].asString)

            val requestId = events.getValue("native_ad_auction_success")["requestId"].asString
            val network = events.getValue("native_ad_network_load_success")
            assertEquals("vlcBidder", network["adNetworkName"].asString)
            assertEquals(requestId, network["requestId"].asString)
            assertEquals("chat-main", network["adUnitId"].asString)
            assertEquals("L", network["adSize"].asString)
            assertEquals("NATIVE_AD_VIEW", network["adRequestType"].asString)
            // Only events after the auction carry its requestId; the auction request event has
            // none.
            assertEquals(false, events.getValue("native_ad_auction_request").has("requestId"))
        }
    }
}
