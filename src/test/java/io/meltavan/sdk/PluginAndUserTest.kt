/*
 * Checks that plugin info and a user id set before init reach the server. The plugin type and
 * version go into the init request's mobile metadata. The user id (as publisherId), the plugin
 * fields and the SDK version go into the init_callback_success event.
 */
package io.meltavan.sdk

import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class PluginAndUserTest {
    @Test
    fun pluginInfoAndUserIdReachRequestsAndEvents() {
        StandInAdServer().use { server ->
            MeltaVan.setPluginInfo("unity", "2.1.0")
            MeltaVan.setUserId("user-7")
            initSdk(server)
            // Pins the reported SDK version; the event below must carry the same string.
            assertEquals("0.4.1", MeltaVan.sdkVersion)

            val mobile = server.received.first { it.path == "/mobile/init" }.json()["metadata"].asJsonObject["mobileMetadata"].asJsonObject
            assertEquals("unity", mobile["pluginType"].asString)
            assertEquals("2.1.0", mobile["pluginVersion"].asString)

            // Events are recorded apart from the init request, so the test polls until this one
            // has arrived.
            idleUntil { server.events.any { it["data"].asJsonObject["event"].asString == "init_callback_success" } }
            val event = server.events.first { it["data"].asJsonObject["event"].asString == "init_callback_success" }["data"].asJsonObject
            assertEquals("user-7", event["publisherId"].asString)
            assertEquals("unity", event["pluginType"].asString)
            assertEquals("2.1.0", event["pluginVersion"].asString)
            assertEquals("0.4.1", event["sdkVersion"].asString)
        }
    }
}
