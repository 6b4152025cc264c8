/*
 * Runs one contract against DemoAdapter and VlcBidderAdapter: before initialize the token is empty
 * and payload parsing fails, after it both succeed and a sample payload maps onto NativeAd fields.
 * The last part shows the adapters differ on a direct load: one needs a payload, the other makes
 * up an ad by itself.
 */
package io.meltavan.sdk

import io.meltavan.sdk.mediation.AdPayloadResult
import io.meltavan.sdk.mediation.AdapterAdCallback
import io.meltavan.sdk.mediation.AdapterInitCallback
import io.meltavan.sdk.mediation.MediationAdapter
import io.meltavan.sdk.mediation.adapters.DemoAdapter
import io.meltavan.sdk.mediation.adapters.vlc.VlcBidderAdapter
import io.meltavan.sdk.models.AdTemplateId
import io.meltavan.sdk.models.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    /**
     * One payload for both adapters; adTemplateId is read by name into AdTemplateId.SP3.
     */
    private val payload = """{"id":"p-1","title":"T","description":"D","callToAction":"Go","advertiserName":"A",
        "sponsoredLabel":"Sponsored","badgeLabel":"Ad","advertiserIconUrl":"http://127.0.0.1/i.png",
        "clickUrl":"http://127.0.0.1/c","impressionUrl":"http://127.0.0.1/p","adTemplateId":"SP3"}"""

    /**
     * One class serves as init and load callback, so failed holds whichever failure text came
     * last.
     */
    private class Callback : AdapterAdCallback<NativeAd>, AdapterInitCallback {
        @Volatile var loaded: NativeAd? = null
        @Volatile var failed: String? = null
        @Volatile var initialized = false
        override fun onAdLoaded(adPayload: NativeAd) { loaded = adPayload }
        override fun onAdFailed(error: String) { failed = error }
        override fun onAdClicked() {}
        override fun onSuccess() { initialized = true }
        override fun onFailure(error: String) { failed = error }
    }

    @Test
    fun adaptersInitializeHandOutTokensAndParsePayloads() {
        for (adapter in listOf<MediationAdapter<NativeAd>>(DemoAdapter(), VlcBidderAdapter())) {
            assertFalse(adapter.isInitialized())
            // Before initialize the token is empty and parsing a valid payload fails.
            assertEquals("", adapter.getToken(app, emptyMap()))
            assertTrue(adapter.loadNativeAdFromPayload(app, payload) is AdPayloadResult.Failure)

            val init = Callback()
            // Initialization completes asynchronously through the callback, hence the wait;
            // initDelayMs is passed as config.
            adapter.initialize(app, mapOf("initDelayMs" to 10), init)
            idleUntil { init.initialized }
            assertTrue(adapter.isInitialized())
            assertTrue(adapter.getToken(app, emptyMap()).isNotEmpty())

            val ad = (adapter.loadNativeAdFromPayload(app, payload) as AdPayloadResult.Success).ad
            assertEquals("p-1", ad.adId)
            // The payload id is kept as adId, while id holds a different value.
            assertNotEquals("p-1", ad.id)
            assertEquals("Sponsored", ad.sponsoredLabel)
            assertEquals(AdTemplateId.SP3, ad.adTemplateId)
            // A cut-off payload gives Failure rather than an exception.
            assertTrue(adapter.loadNativeAdFromPayload(app, "{\"id\": ") is AdPayloadResult.Failure)
            adapter.destroy()
        }

        val vlc = Callback()
        // Without a pre-fetched payload VlcBidderAdapter fails at once: the assertion follows with
        // no wait.
        VlcBidderAdapter().loadNativeAd(app, "unit", emptyMap(), vlc)
        assertEquals("vlcBidder requires pre-fetched ad payload", vlc.failed)

        val demo = Callback()
        // DemoAdapter loads without a payload and answers later; its click URL carries the unit id
        // passed here.
        DemoAdapter().loadNativeAd(app, "unit", emptyMap(), demo)
        idleUntil { demo.loaded != null }
        assertEquals("https://demo.adnetwork.example/click?ad=unit", demo.loaded!!.clickUrl)
    }
}
