/*
 * Provides the Robolectric application and activity, a loop that runs the main looper until a
 * condition holds, and recorder listeners for init and ad callbacks. initSdk and load start an SDK
 * call and block until its first callback arrives. Recorder fields are volatile or copy-on-write
 * lists, so writes from a callback on another thread are seen by the polling loop.
 */
package io.meltavan.sdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import io.meltavan.sdk.core.SdkUrlConfig
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.stubs.StandInAdServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A getter, so each use reads the application of the running test.
 */
val app: Application get() = RuntimeEnvironment.getApplication()

/** A started activity: its context carries the host app's MaterialComponents theme. */
fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Runs the main looper (and its delayed posts) until [condition] holds. */
fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    // A wall-clock deadline: once more than timeoutMs (15 s by default) pass with the condition
    // still false, the test fails.
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("condition not met in ${timeoutMs}ms")
        // Advances the main looper's clock by 50 ms and runs the posts due in that span, delayed
        // ones included; the 10 ms sleep gives background threads time to deliver results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

class InitRecorder : MeltaVanInitListener {
    @Volatile var success = false
    @Volatile var failure: MeltaVanError? = null
    override fun onInitSuccess() { success = true }
    override fun onInitFailure(error: MeltaVanError) { failure = error }
}

/**
 * Each callback appends to its own list, and tests read the list sizes as counts.
 */
class AdRecorder : VelocityNativeAdListener {
    val loaded = CopyOnWriteArrayList<VelocityNativeAd>()
    val failed = CopyOnWriteArrayList<MeltaVanError>()
    val impressions = CopyOnWriteArrayList<VelocityNativeAd>()
    val clicks = CopyOnWriteArrayList<VelocityNativeAd>()
    override fun onAdLoaded(nativeAd: VelocityNativeAd) { loaded += nativeAd }
    override fun onAdFailedToLoad(nativeAd: VelocityNativeAd, error: MeltaVanError) { failed += error }
    override fun onAdImpression(nativeAd: VelocityNativeAd) { impressions += nativeAd }
    override fun onAdClicked(nativeAd: VelocityNativeAd) { clicks += nativeAd }
}

/** Points the SDK at [server] and initializes it; returns once a callback arrived. */
fun initSdk(server: StandInAdServer, debug: Boolean = false): InitRecorder {
    // Both bidder and event traffic go to the same server, and both must be set before initSDK.
    SdkUrlConfig.bidderBaseUrl = server.baseUrl
    SdkUrlConfig.eventsBaseUrl = server.baseUrl
    val recorder = InitRecorder()
    MeltaVan.initSDK(app, MeltaVanInitRequest.Builder("test-app-key").withDebug(debug).build(), recorder)
    // Returns on either outcome; callers check success or failure themselves.
    idleUntil { recorder.success || recorder.failure != null }
    return recorder
}

/** Loads [ad] and waits for its outcome. */
fun load(ad: VelocityNativeAd): AdRecorder {
    val recorder = AdRecorder()
    ad.loadAd(recorder)
    // Returns on the first outcome, but the recorder keeps collecting, so later impressions and
    // clicks still land in it.
    idleUntil { recorder.loaded.isNotEmpty() || recorder.failed.isNotEmpty() }
    return recorder
}
