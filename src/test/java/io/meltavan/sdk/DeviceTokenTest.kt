package io.meltavan.sdk

import io.meltavan.sdk.models.deviceToken.DeviceToken
import io.meltavan.sdk.tools.DebugMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DeviceTokenTest {
    @Test
    fun aTokenBuiltOnTheMainThreadLooksTheAdIdUpOffIt() {
        DebugMode.enabled = true
        InternalInitLoggers().run()
        runBlocking { DeviceToken().generateTokenData(app) }
        // Play services refuses the blocking lookup on the main thread; off it, this host only lacks Play services.
        assertFalse(ShadowLog.getLogs().any { it.msg == "getAdvertisingIdInfo" && it.throwable is IllegalStateException })
    }
}
