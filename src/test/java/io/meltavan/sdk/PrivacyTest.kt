/*
 * Checks that privacy inputs reach the device token sent with ad loads. These are the IAB TCF
 * values stored in the default shared preferences and the consent and do-not-sell flags set
 * through MeltaVan. The token travels as a JSON string inside the load request's mobile metadata.
 * The test waits for DeviceTokenManager's cached token to reflect each change before loading, so
 * the load is built from the updated token.
 */
package io.meltavan.sdk

import androidx.preference.PreferenceManager
import com.google.gson.JsonParser
import io.meltavan.sdk.core.DeviceTokenManager
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class PrivacyTest {
    @Test
    fun consentDoNotSellAndTcfValuesReachTheDeviceTokenOfTheNextLoad() {
        // commit writes synchronously, so the values are stored before initSdk runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("IABTCF_TCString", "CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA")
            .putInt("IABTCF_gdprApplies", 1)
            .commit()
        StandInAdServer().use { server ->
            initSdk(server)
            MeltaVan.setConsent(true)
            MeltaVan.setDoNotSell(true)
            idleUntil { DeviceTokenManager.cachedTokenData.let { it?.consent == true && it.do_not_sell == true } }
            assertTrue(load(VelocityNativeAd(VelocityNativeAdRequest.Builder().withAdUnitId("chat-main").build())).loaded.isNotEmpty())

            // deviceToken is itself a JSON string, so it is parsed a second time to read its
            // fields.
            val token = server.loadRequests.last()["metadata"].asJsonObject["mobileMetadata"].asJsonObject["deviceToken"].asString
            val data = JsonParser.parseString(token).asJsonObject
            assertEquals(true, data["consent"].asBoolean)
            assertEquals(true, data["do_not_sell"].asBoolean)
            assertEquals("CPXxRfAPXxRfAAfKABENB-CgAAAAAAAAAAYgAAAAAAAA", data["tcfs"].asString)
            // Expected true because IABTCF_gdprApplies was stored as 1.
            assertEquals(true, data["tcfga"].asBoolean)

            MeltaVan.setConsent(false)
            // Waiting on the cache ensures the next load is built from the changed token; without
            // it the load could still carry consent true.
            idleUntil { DeviceTokenManager.cachedTokenData?.consent == false }
            load(VelocityNativeAd(VelocityNativeAdRequest.Builder().withAdUnitId("chat-main").build()))
            val next = server.loadRequests.last()["metadata"].asJsonObject["mobileMetadata"].asJsonObject["deviceToken"].asString
            assertEquals(false, JsonParser.parseString(next).asJsonObject["consent"].asBoolean)
        }
    }
}
