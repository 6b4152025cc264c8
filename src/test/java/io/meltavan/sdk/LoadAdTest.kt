/*
 * Drives VelocityNativeAd.loadAd through its failure codes and one success. It expects 2001 before
 * init, 2003 for a second loadAd on the same ad made right after the first, and 2006 for an
 * unknown ad unit. It also checks that a filled S ad holds the server's fields and that the
 * request body carries the prompt, slot, type and bids.
 */
package io.meltavan.sdk

import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.AdTemplateId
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
class LoadAdTest {
    /**
     * A small (S) view ad with a prompt and an AI response, so the load request has content to
     * carry.
     */
    private fun viewAd(unit: String) = VelocityNativeAd(
        VelocityNativeAdViewRequest.Builder(VelocityNativeAdViewSize.S)
            .withPrompt("Which coffee maker?")
            .withAIResponse("Here are three.")
            .withAdUnitId(unit)
            .build()
    )

    @Test
    fun loadFillsTheAdOrReportsEachFailureCode() {
        StandInAdServer().use { server ->
            assertEquals(2001, load(viewAd("chat-main")).failed.single().code)

            initSdk(server)
            val ad = viewAd("chat-main")
            val first = AdRecorder()
            ad.loadAd(first)
            val second = AdRecorder()
            // Issued before the looper runs, so the first load on this ad has not finished yet.
            ad.loadAd(second)
            idleUntil { first.loaded.isNotEmpty() && second.failed.isNotEmpty() }
            assertEquals(2003, second.failed.single().code)
            assertEquals("ad-s1", ad.data.adId)
            assertEquals("Fresh coffee in two minutes", ad.data.title)
            assertEquals("KitchenPro", ad.data.advertiserName)
            assertEquals(AdTemplateId.S1, ad.data.adTemplateId)
            assertEquals("${server.baseUrl}/click/ad-s1", ad.data.clickUrl)

            val sent = server.loadRequests.last()
            assertEquals("Which coffee maker?", sent["prompt"].asString)
            assertEquals("S", sent["slot"].asString)
            assertEquals("NATIVE_AD_VIEW", sent["type"].asString)
            // The request holds one bid entry per adapter created at init.
            assertEquals(setOf("vlcBidder", "demo"), sent["bids"].asJsonObject.keySet())

            assertEquals(2006, load(viewAd("no-such-unit")).failed.single().code)
        }
    }
}
