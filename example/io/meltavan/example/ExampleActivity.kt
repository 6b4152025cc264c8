/*
 * Example host app: one screen that initializes the SDK against the ad server named in its intent,
 * shows a native ad view for each size, shows one plain native ad through Compose, and asks once
 * for an ad unit that has no ads. Every listener callback is printed.
 */
package io.meltavan.example

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.RegisterViewForInteraction
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.core.SdkUrlConfig
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdRequest
import io.meltavan.sdk.models.VelocityNativeAdViewRequest

/**
 * The activity is the whole example: ExampleRun starts it, waits on outcomes and taps the cards
 * added to ads, so the line prefixes and the order of children there are what the run depends on.
 */
class ExampleActivity : ComponentActivity() {

    /**
     * Set in onCreate before initSDK is called, and loads start only from onInitSuccess, so the
     * listener never reaches it uninitialized.
     */
    lateinit var ads: LinearLayout
    /**
     * Callback lines in arrival order; ExampleRun counts them by prefix (onAdLoaded, onAdFailed,
     * onAdImpression) to decide when loading is over.
     */
    val outcomes = mutableListOf<String>()

    /**
     * One listener serves all five loads; it tells them apart only by the nativeAd it is handed,
     * whose adRequest is printed in each line.
     */
    private val listener = object : VelocityNativeAdListener {
        override fun onAdLoaded(nativeAd: VelocityNativeAd) {
            report("onAdLoaded: title=\"${nativeAd.data.title}\" adTemplateId=${nativeAd.data.adTemplateId} request=${nativeAd.adRequest}")
            // A view request is drawn by the SDK's own card; any other request carries only data,
            // so a card is composed here from its fields.
            if (nativeAd.adRequest is VelocityNativeAdViewRequest) {
                val adView = nativeAd.createAdView(this@ExampleActivity)
                // The margin is set after addView because LinearLayout gives the child
                // LinearLayout.LayoutParams when it joins, which is what makes the cast hold; 24
                // is in pixels.
                ads.addView(adView)
                (adView.layoutParams as LinearLayout.LayoutParams).bottomMargin = 24
            } else {
                ads.addView(ComposeView(this@ExampleActivity).apply {
                    setContent {
                        // RegisterViewForInteraction wraps the composed card so the SDK can track
                        // it; ComposeTest relies on it giving one impression per ad however often
                        // the content recomposes.
                        nativeAd.RegisterViewForInteraction { onClick ->
                            Column(Modifier.padding(12.dp)) {
                                BasicText("${nativeAd.data.advertiserName} · ${nativeAd.data.sponsoredLabel}")
                                BasicText(nativeAd.data.title)
                                BasicText(nativeAd.data.description)
                            }
                        }
                    }
                })
            }
        }

        // The request is printed so a failure can be matched to one of the five loads.
        override fun onAdFailedToLoad(nativeAd: VelocityNativeAd, error: MeltaVanError) =
            report("onAdFailedToLoad: code=${error.code} message=\"${error.message}\" request=${nativeAd.adRequest}")

        // ExampleRun waits for at least four of these: the three sized cards and the composed
        // card.
        override fun onAdImpression(nativeAd: VelocityNativeAd) = report("onAdImpression: ${nativeAd.data.title}")

        override fun onAdClicked(nativeAd: VelocityNativeAd) = report("onAdClicked: ${nativeAd.data.title} -> ${nativeAd.data.clickUrl}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ads = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24, 24, 24, 24)
        }
        setContentView(ScrollView(this).apply { addView(ads) })

        // Both endpoints point at the same server, and they must be set before initSDK, which
        // reads them when it builds its services; the !! makes the activity fail at start when the
        // extra is missing.
        SdkUrlConfig.bidderBaseUrl = intent.getStringExtra("server")!!
        SdkUrlConfig.eventsBaseUrl = intent.getStringExtra("server")!!
        // Stored as MeltaVanInternal.publisherId.
        MeltaVan.setUserId("example-user")
        // withDebug(true) turns on DebugMode before the loggers are set up; loads start only from
        // onInitSuccess, since loadNativeAd fails with SDK_NOT_INITIALIZED until init completes.
        MeltaVan.initSDK(this, MeltaVanInitRequest.Builder("example-app-key").withDebug(true).build(), object : MeltaVanInitListener {
            override fun onInitSuccess() {
                report("onInitSuccess: sdkVersion=${MeltaVan.sdkVersion}")
                // One fresh VelocityNativeAd per size (S, M, L): loadNativeAd rejects a second
                // load on an ad that is still loading, so the ads cannot share an instance.
                for (size in VelocityNativeAdViewSize.entries) {
                    VelocityNativeAd(
                        VelocityNativeAdViewRequest.Builder(size)
                            .withPrompt("Plan a trip and a healthy breakfast")
                            .withAdUnitId("chat-main")
                            .build()
                    ).loadAd(listener)
                }
                // A plain request with no size, so the listener composes its card.
                VelocityNativeAd(VelocityNativeAdRequest.Builder().withPrompt("Learn to code").withAdUnitId("chat-main").build()).loadAd(listener)
                // No prompt here; only the ad unit id differs from the line above.
                VelocityNativeAd(VelocityNativeAdRequest.Builder().withAdUnitId("unit-without-ads").build()).loadAd(listener)
            }

            override fun onInitFailure(error: MeltaVanError) = report("onInitFailure: code=${error.code} message=\"${error.message}\"")
        })
    }

    /**
     * Each line goes both to outcomes, for ExampleRun, and to standard output.
     */
    private fun report(line: String) {
        outcomes += line
        println(line)
    }
}
