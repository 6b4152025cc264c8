/*
 * Starts the example: the stand-in ad server from stubs/, then ExampleActivity under Robolectric
 * (the Android host) with the DexFile stand-in. It taps the first ad, prints what the stand-in
 * received (events, impression pixels, clicks) and writes a picture of the screen to
 * target/example/ads.png.
 */
package io.meltavan.example

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.ViewGroup
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.stubs.ShadowDexFile
import io.meltavan.stubs.StandInAdServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * A fixed 400 by 900 dp screen keeps the card layout and picture the same each run; native
 * graphics mode makes Canvas draw real pixels for the PNG.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDexFile::class], qualifiers = "w400dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {

    /**
     * Polls until the condition holds or 20 seconds pass, advancing the paused main looper 50 ms
     * per round and sleeping 10 ms so the SDK's background work and the server thread can
     * progress; on timeout it returns silently and the later steps run on whatever arrived.
     */
    private fun idle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun run() {
        StandInAdServer().use { server ->
            println("Stand-in ad server at ${server.baseUrl}")
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java).putExtra("server", server.baseUrl)
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
            // Five outcomes are the three sized cards, the plain ad and the unit without ads; four
            // impressions are the ads that can be shown.
            idle { activity.outcomes.count { it.startsWith("onAdLoaded") || it.startsWith("onAdFailed") } >= 5 && activity.outcomes.count { it.startsWith("onAdImpression") } >= 4 }

            // Tap the first ad card: its template root inside the card's container.
            val card = (0 until activity.ads.childCount).map { activity.ads.getChildAt(it) }.filterIsInstance<VelocityNativeAdView>().first()
            (card.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
            // Each recorded event is a JSON body whose event name sits under data.event.
            idle { server.events.any { it["data"].asJsonObject["event"].asString == "native_ad_network_ad_clicked" } }
            // nextStartedActivity is the intent the tap started, or null if none was started.
            println("Started activity: ${shadowOf(activity).nextStartedActivity?.let { "${it.action} ${it.data}" }}")

            println("\nEvents the stand-in received:")
            for (event in server.events) {
                val data = event["data"].asJsonObject
                // Only the listed keys the event carries are printed, each as key=value.
                println("  ${data["event"].asString}" + listOf("adUnitId", "adSize", "adNetworkName", "duration", "errorCode", "errorReason")
                    .filter { data.has(it) }.joinToString("") { " $it=${data[it]}" })
            }
            println("Pixels and clicks the stand-in received:")
            // Impression pixel and click requests are told apart from other traffic by path
            // prefix.
            server.received.filter { it.path.startsWith("/impression/") || it.path.startsWith("/click/") }.forEach { println("  GET ${it.path}") }

            val content = activity.ads
            // The bitmap takes the laid-out size of the ads list, which is its whole content
            // rather than the part visible in the scroll view.
            val bitmap = Bitmap.createBitmap(content.width, content.height, Bitmap.Config.ARGB_8888)
            // White is painted first because the list has no background, so areas without a card
            // would otherwise stay transparent in the PNG.
            Canvas(bitmap).apply { drawColor(Color.WHITE) }.also { content.draw(it) }
            // The path is relative to the working directory; mkdirs creates target/example if
            // needed.
            val png = File("target/example/ads.png").apply { parentFile.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("\nScreen written to ${png.path}")
        }
    }
}

/**
 * Runs the test class through JUnitCore so the example can be started as a plain program; prints
 * each failure's trace and exits 0 on success, 1 otherwise.
 */
fun main() {
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
