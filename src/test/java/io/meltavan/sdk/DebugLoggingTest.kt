/*
 * Checks that the SDK's logging follows its debug switch. A debug init writes SDK status and HTTP
 * request and response lines to logcat, a plain init clears the log writers, and a remote
 * debugMode value turns logging back on even when init passes debug = false.
 */
package io.meltavan.sdk

import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.DebugMode
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class])
class DebugLoggingTest {
    @Test
    fun debugFlagOrRemoteConfigWriteTheSdkAndHttpLinesToLogcat() {
        StandInAdServer().use { server ->
            initSdk(server, debug = true)
            assertTrue(Logger.writers.isNotEmpty())
            // ShadowLog holds every line logged so far in this Robolectric run, so the checks
            // below see the output of the first init.
            val logs = ShadowLog.getLogs()
            assertTrue(logs.any { it.tag == "MeltaVanSDK" && it.msg.startsWith("Init status:") })
            assertTrue(logs.any { it.tag == "MeltaVanSDK-API_INTERCEPTOR" && "--> POST ${server.baseUrl}/mobile/init" in it.msg })
            assertTrue(logs.any { it.tag == "MeltaVanSDK-API_INTERCEPTOR" && "<-- 200 ${server.baseUrl}/mobile/init" in it.msg })

            initSdk(server, debug = false)
            assertFalse(DebugMode.enabled)
            assertTrue(Logger.writers.isEmpty())

            // The remote value is the string "true", not a boolean, yet the next init with debug =
            // false must still enable debug mode.
            server.remoteConfig = mapOf("debugMode" to "true")
            initSdk(server, debug = false)
            assertTrue(DebugMode.enabled)
            assertTrue(Logger.writers.isNotEmpty())
        }
    }
}
