/*
 * Tests mediation and request rules below the public ad flow. It covers how the remote
 * historyMaxLength trims the conversation history built by RequestBuilder, and how
 * WaterfallAdRequest walks its networks in order, skipping any with no adapter or with a payload
 * that fails to parse. It also checks which adapters TokenCollector takes tokens from. The
 * waterfall test runs initSdk first so that its named adapters exist.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.core.LoadConfig
import io.meltavan.sdk.core.SdkConfig
import io.meltavan.sdk.core.config.VelocityRemoteConfig
import io.meltavan.sdk.mediation.AdPayloadResult
import io.meltavan.sdk.mediation.AdapterAdCallback
import io.meltavan.sdk.mediation.AdapterInitCallback
import io.meltavan.sdk.mediation.MediationAdapter
import io.meltavan.sdk.mediation.TokenCollector
import io.meltavan.sdk.mediation.WaterfallAdRequest
import io.meltavan.sdk.mediation.WaterfallResult
import io.meltavan.sdk.models.AdRequestType
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.sdk.network.RequestBuilder
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class MediationRulesTest {
    /**
     * A complete payload with template L1; the demo adapter parses it into an ad with id p-1.
     */
    private val payload = """{"id":"p-1","title":"T","description":"D","callToAction":"Go","advertiserName":"A",
        "sponsoredLabel":"Sponsored","badgeLabel":"Ad","advertiserIconUrl":"","clickUrl":"","impressionUrl":"","adTemplateId":"L1"}"""

    @Test
    fun historyIsTrimmedToTheRemoteLimit() {
        val history = (1..12).map { mapOf<String, Any>("content" to "m$it") }
        val request = VelocityNativeAdRequest.Builder().withConversationHistory(history).build()
        // Sets the remote limit, builds a request and returns the content of each history entry
        // sent, or null when the request carries no history.
        fun sent(limit: Any?): List<Any?>? {
            VelocityRemoteConfig.updateConfig(mapOf("historyMaxLength" to limit))
            return RequestBuilder.createAdRequest(app, request, SdkConfig("key", null, null), null, "s", null, AdRequestType.NATIVE_AD, emptyMap())
                .history?.map { it["content"] }
        }
        // Twelve entries, m1 to m12: a limit of 2.0 keeps the newest two, -1.0 keeps all, and the
        // string "0" keeps none. Both null and the non-numeric "ten" keep the last ten, m3 to m12.
        assertEquals(listOf("m11", "m12"), sent(2.0))
        assertEquals(history.map { it["content"] }, sent(-1.0))
        assertEquals(emptyList<Any>(), sent("0"))
        assertEquals((3..12).map { "m$it" }, sent(null))
        assertEquals((3..12).map { "m$it" }, sent("ten"))
    }

    @Test
    fun waterfallMovesOnToTheNextNetworkWhenOneFails() {
        StandInAdServer().use { server ->
            initSdk(server)
            val config = LoadConfig(AdRequestType.NATIVE_AD)
            // Tried in list order: "unknown" has no adapter and vlcBidder gets cut-off JSON, so
            // demo, the third entry, supplies the ad.
            val loaded = WaterfallAdRequest(listOf("unknown", "vlcBidder", "demo"), mapOf("vlcBidder" to "{\"id\":", "demo" to payload))
                .runWaterfall(app, config) as WaterfallResult.AdLoaded
            assertEquals("demo", loaded.adapterName)
            assertEquals("p-1", loaded.ad.adId)
            // When no network yields an ad (vlcBidder gets a JSON array and demo has no payload),
            // the result is AdFailed with exactly this message.
            assertEquals(
                WaterfallResult.AdFailed("All mediation networks failed to load an ad"),
                WaterfallAdRequest(listOf("vlcBidder", "demo"), mapOf("vlcBidder" to "[]")).runWaterfall(app, config)
            )
        }
    }

    /** An adapter whose only behaviour is the token it hands out. */
    private class TokenAdapter(private val token: String) : MediationAdapter<NativeAd> {
        override fun getAdapterName() = "token"
        override fun getAdapterVersion() = "1"
        override fun getNetworkSdkVersion() = "1"
        override fun initialize(context: Context, initParams: Map<String, Any>, callback: AdapterInitCallback) = callback.onSuccess()
        override fun isInitialized() = true
        override fun loadNativeAd(context: Context, adUnitId: String, params: Map<String, Any?>, callback: AdapterAdCallback<NativeAd>) = Unit
        override fun loadNativeAdFromPayload(context: Context, adPayload: String) = AdPayloadResult.Failure("none")
        override fun getToken(context: Context, params: Map<String, Any?>) = token
        override fun destroy() = Unit
    }

    @Test
    fun tokenCollectorKeepsOnlyNonEmptyTokensOfInitializedAdapters() {
        // Only "ok" is both marked initialized and returns a non-empty token. "empty" has an empty
        // token, "off" is marked false, and "unknown" has no entry in the flag map.
        val collector = TokenCollector(
            mapOf("empty" to TokenAdapter(""), "ok" to TokenAdapter("t-1"), "off" to TokenAdapter("t-2"), "unknown" to TokenAdapter("t-3")),
            mapOf("empty" to true, "ok" to true, "off" to false),
            200
        )
        // collectTokens is a suspend function, so runBlocking waits for its map.
        assertEquals(mapOf("ok" to "t-1"), runBlocking { collector.collectTokens(app, emptyMap()) })
    }
}
