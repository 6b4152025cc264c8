/*
 * Covers both outcomes of MeltaVan.initSDK. Against a StandInAdServer, init succeeds, creates the
 * vlcBidder and demo adapters and sends the app key. With nothing listening at the bidder URL, it
 * fails with code 1001 and the SDK stays uninitialized.
 */
package io.meltavan.sdk

import io.meltavan.sdk.core.SdkUrlConfig
import io.meltavan.sdk.mediation.MediationManager
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class InitTest {
    @Test
    fun initSucceedsAgainstTheServerAndCreatesTheAdapters() {
        StandInAdServer().use { server ->
            val init = initSdk(server)
            assertTrue(init.success)
            assertTrue(MeltaVan.isInitialized)
            assertEquals(setOf("vlcBidder", "demo"), MediationManager.initializedAdapters.keys)
            assertEquals("test-app-key", server.received.first { it.path == "/mobile/init" }.json()["appKey"].asString)
        }
    }

    @Test
    fun initFailsWithNetworkErrorWhenNothingListens() {
        // Binding port 0 takes a free port, and closing the socket at once leaves no listener
        // there, so the connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        SdkUrlConfig.bidderBaseUrl = "http://127.0.0.1:$port"
        val init = InitRecorder()
        MeltaVan.initSDK(app, io.meltavan.sdk.models.MeltaVanInitRequest.Builder("key").build(), init)
        idleUntil { init.success || init.failure != null }
        assertEquals(1001, init.failure!!.code)
        assertFalse(MeltaVan.isInitialized)
    }
}
