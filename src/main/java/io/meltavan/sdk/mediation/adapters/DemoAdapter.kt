/*
 * Simulates a third-party native-ad network for exercising mediation without network traffic.
 * `initialize` reads delays and a failure rate, then posts a delayed completion to the main looper
 * that sets a companion-level `initialized` flag. `loadNativeAd` and `loadNativeAdFromPayload`
 * both refuse to work until that flag is set. `loadNativeAd` posts a delayed random demo ad or a
 * simulated failure through the callback. `loadNativeAdFromPayload` parses JSON synchronously into
 * a `NativeAd` and returns the outcome directly.
 */
package io.meltavan.sdk.mediation.adapters

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.annotations.SerializedName
import io.meltavan.sdk.mediation.AdPayloadResult
import io.meltavan.sdk.mediation.AdapterAdCallback
import io.meltavan.sdk.mediation.AdapterInitCallback
import io.meltavan.sdk.mediation.MediationAdapter
import io.meltavan.sdk.models.AdTemplateId
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.GsonProvider
import java.util.UUID
import kotlin.random.Random

/**
 * Demo ad adapter for testing the mediation system.
 *
 * Simulates a third-party SDK without requiring actual network calls.
 *
 * **Configuration via init params:**
 * - initDelayMs: initialization delay (default 500)
 * - loadDelayMs: ad loading delay (default 1000)
 * - failureRate: chance (0-1) that an ad load fails (default 0.0)
 * - testMode: read but not used
 *
 * **Behavior:**
 * - Initialization: 500ms delay (configurable)
 * - Ad loading: 1000ms delay (configurable)
 * - Returns demo ad with sample content
 * - Failure rate: Configurable (0-1) to test waterfall
 */
class DemoAdapter : MediationAdapter<NativeAd> {

    /**
     * State here belongs to the class, not an instance, so once any `DemoAdapter` finishes
     * initializing, every instance reports itself initialized.
     */
    companion object {
        /**
         * Marked volatile because it is written on the main thread but may be read from whichever
         * thread calls `isInitialized`, `loadNativeAd` or `getToken`.
         */
        @Volatile
        private var initialized = false

        /**
         * Complete initialization on main thread.
         * Called after initDelayMs simulated delay.
         */
        private fun completeInitialization(callback: AdapterInitCallback) {
            // The flag is set before the callback fires, so code in `onSuccess` can load an ad
            // right away without being rejected.
            initialized = true
            callback.onSuccess()
            Logger.debug("✅ DemoAdapter initialized successfully")
        }

        /**
         * Simulate ad load (on main thread).
         * Called after loadDelayMs simulated delay.
         * Checks failure rate before creating ad.
         */
        private fun simulateAdLoad(
            adapter: DemoAdapter,
            callback: AdapterAdCallback<NativeAd>,
            adUnitId: String,
            params: Map<String, Any?>
        ) {
            // Check failure rate
            val failureChance = Random.nextDouble()
            // `nextDouble()` returns a value in [0, 1), so a rate of 0.0 never fails and 1.0 or
            // more always fails; with 0.3, a draw of 0.25 fails and 0.31 succeeds, about 30% of
            // loads failing.
            if (failureChance < adapter.failureRate) {
                // A simulated failure is reported only through the callback, with no retry,
                // leaving any fallback to the caller.
                Logger.error("❌ Demo ad failed to load (simulated failure)")
                callback.onAdFailed("Simulated ad load failure")
                return
            }

            // Generate demo ad
            val demoAds = listOf(
                DemoAdVariant(
                    title = "Premium Coffee Maker",
                    description = "Start your morning right with our award-winning coffee maker. Fresh, hot coffee in under 2 minutes.",
                    advertiserName = "KitchenPro"
                ),
                DemoAdVariant(
                    title = "Learn Coding in 30 Days",
                    description = "Master programming with our interactive online course. Perfect for beginners!",
                    advertiserName = "CodeAcademy Pro"
                ),
                DemoAdVariant(
                    title = "Summer Travel Deals",
                    description = "Book your dream vacation now! Up to 40% off on flights and hotels worldwide.",
                    advertiserName = "TravelEasy"
                )
            )

            // Pick random demo ad
            val demoAdData = demoAds[Random.nextInt(demoAds.size)]

            // `id` is a fresh UUID on every load, `adId` comes from the current time in
            // milliseconds, and the icon address embeds the chosen title with spaces turned into
            // plus signs, e.g. "Summer Travel Deals" becomes "Summer+Travel+Deals".
            val nativeAd = NativeAd(
                id = UUID.randomUUID().toString(),
                adId = "demo_ad_${System.currentTimeMillis()}",
                title = demoAdData.title,
                description = demoAdData.description,
                callToAction = "Learn More",
                advertiserName = demoAdData.advertiserName,
                sponsoredLabel = "Sponsored",
                badgeLabel = "ad",
                advertiserIconUrl = "https://via.placeholder.com/300x200?text=${demoAdData.title.replace(" ", "+")}",
                clickUrl = "https://demo.adnetwork.example/click?ad=$adUnitId",
                impressionUrl = "https://demo.adnetwork.example/impression?ad=$adUnitId"
            )

            Logger.debug("✅ Demo ad loaded successfully: ${nativeAd.title}")
            // This runs on the main looper, so `onAdLoaded` is delivered on the main thread
            // whatever thread called `loadNativeAd`.
            callback.onAdLoaded(nativeAd)
        }
    }

    /**
     * Bound to the main looper, so every delayed init or load callback is delivered on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * These three values are per instance and are overwritten on each `initialize`; an instance
     * never initialized itself keeps these defaults even if the shared flag is already set.
     */
    private var initDelayMs: Long = 500
    private var loadDelayMs: Long = 1000
    private var failureRate: Double = 0.0

    override fun getAdapterName(): String = "demo"

    override fun getAdapterVersion(): String = "0.4.1"

    /**
     * Reports the same string as the adapter version because no real network SDK sits behind this
     * adapter.
     */
    override fun getNetworkSdkVersion(): String = getAdapterVersion()

    /**
     * Initialize demo adapter.
     *
     * Simulates initialization delay:
     * - Posts to handler with initDelayMs delay
     * - Calls callback.onSuccess() after delay
     * - Never fails (always succeeds)
     */
    override fun initialize(
        context: Context,
        initParams: Map<String, Any>,
        callback: AdapterInitCallback
    ) {
        // The delays and failure rate are taken with `as? Number`, so Int, Long or Double values
        // all work, e.g. 750.0 becomes 750 ms; a missing key or a non-numeric value such as the
        // string "750" falls back to the default.
        Logger.debug("Initializing DemoAdapter")
        Logger.debug("Init params: $initParams")

        // Extract configuration
        initDelayMs = (initParams["initDelayMs"] as? Number)?.toLong() ?: 500
        loadDelayMs = (initParams["loadDelayMs"] as? Number)?.toLong() ?: 1000
        // `failureRate` is not clamped: negative values mean loads never fail and values of 1 or
        // more mean every load fails.
        failureRate = (initParams["failureRate"] as? Number)?.toDouble() ?: 0.0
        initParams["testMode"]

        Logger.debug("Config: initDelay=${initDelayMs}ms, loadDelay=${loadDelayMs}ms, failureRate=$failureRate")

        // Simulate initialization delay
        handler.postDelayed(
            { completeInitialization(callback) },
            initDelayMs
        )
    }

    /**
     * Check if initialized.
     */
    override fun isInitialized(): Boolean = initialized

    /**
     * Load demo native ad.
     *
     * Simulates ad loading:
     * - Posts to handler with loadDelayMs delay
     * - Returns demo ad with sample content
     * - Respects failureRate for testing waterfall
     */
    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        params: Map<String, Any?>,
        callback: AdapterAdCallback<NativeAd>
    ) {
        Logger.debug("Loading native ad")
        Logger.debug("  Ad Unit ID: $adUnitId")
        Logger.debug("  Params: $params")

        // The initialized check runs synchronously, so an uninitialized adapter fails at once
        // without waiting `loadDelayMs`; a load started while init is still pending is rejected
        // the same way.
        if (!initialized) {
            Logger.error("❌ Adapter not initialized")
            callback.onAdFailed("DemoAdapter not initialized")
            return
        }

        // Simulate ad loading delay
        handler.postDelayed(
            { simulateAdLoad(this, callback, adUnitId, params) },
            loadDelayMs
        )
    }

    /**
     * Load native ad from a JSON payload.
     */
    override fun loadNativeAdFromPayload(
        context: Context,
        adPayload: String
    ): AdPayloadResult<NativeAd> {
        // Unlike `loadNativeAd`, this path is synchronous and returns its result instead of using
        // a callback, with no simulated delay or failure rate.
        Logger.debug("Loading native ad from payload")
        if (!initialized) {
            Logger.error("❌ Adapter not initialized")
            return AdPayloadResult.Failure(
                "DemoAdapter not initialized"
            )
        }

        // Any exception raised while parsing, such as from malformed JSON, is turned into a
        // `Failure` carrying the exception message instead of propagating.
        return try {
            val parsed = parseBidderAd(adPayload)
            Logger.debug("✅ Demo ad parsed from payload: ${parsed.title}")
            AdPayloadResult.Success(parsed)
        } catch (e: Exception) {
            Logger.error("❌ Failed to parse ad payload: ${e.message}", e)
            AdPayloadResult.Failure(
                "Failed to parse ad payload: ${e.message}"
            )
        }
    }

    /**
     * Return a demo bidding token built from the current time and a random number.
     * Returns an empty string if the adapter is not initialized.
     */
    override fun getToken(context: Context, params: Map<String, Any?>): String {
        // An empty string signals "no token" to the caller instead of throwing.
        if (!initialized) {
            Logger.error("⚠️ getToken() called but adapter not initialized")
            return ""
        }

        // `nextInt(1000, 9999)` excludes its upper bound, so the suffix ranges from 1000 to 9998,
        // e.g. demo_token_1700000000000_4821.
        val token = "demo_token_${System.currentTimeMillis()}_${Random.nextInt(1000, 9999)}"

        Logger.debug("Generated bidding token: $token")
        return token
    }

    /**
     * Clean up resources.
     */
    override fun destroy() {
        // Drops this instance's pending init and load results. The shared `initialized` flag
        // stays set, so other instances keep reporting themselves initialized.
        handler.removeCallbacksAndMessages(null)
        Logger.debug("Destroying DemoAdapter")
    }

    /**
     * Demo ad variant for testing.
     */
    private data class DemoAdVariant(
        val title: String,
        val description: String,
        val advertiserName: String
    )

    /**
     * Bidder ad payload parsed from JSON.
     */
    private data class DemoBidderNativeAd(
        @SerializedName("id") val id: String,
        @SerializedName("title") val title: String,
        @SerializedName("description") val description: String,
        @SerializedName("callToAction") val callToAction: String,
        @SerializedName("advertiserName") val advertiserName: String,
        @SerializedName("sponsoredLabel") val sponsoredLabel: String,
        @SerializedName("badgeLabel") val badgeLabel: String,
        @SerializedName("advertiserIconUrl") val advertiserIconUrl: String,
        @SerializedName("largeImageUrl") val largeImageUrl: String? = null,
        @SerializedName("squareImageUrl") val squareImageUrl: String? = null,
        @SerializedName("clickUrl") val clickUrl: String,
        @SerializedName("impressionUrl") val impressionUrl: String,
        @SerializedName("adTemplateId") val adTemplateId: AdTemplateId? = null
    )

    /**
     * Uses the shared Gson instance, and `id` is generated locally rather than read from
     * the payload; the image fields and `adTemplateId` become null when the payload leaves them
     * out.
     */
    private fun parseBidderAd(payload: String): NativeAd {
        val dto: DemoBidderNativeAd = GsonProvider.gson
            .fromJson(payload, DemoBidderNativeAd::class.java)

        /**
         * Maps the parsed payload field for field into a `NativeAd`, so the payload's values,
         * including its `id` (as `adId`), come through unchanged apart from the generated `id`.
         */
        return NativeAd(
            id = UUID.randomUUID().toString(),
            adId = dto.id,
            title = dto.title,
            description = dto.description,
            callToAction = dto.callToAction,
            advertiserName = dto.advertiserName,
            sponsoredLabel = dto.sponsoredLabel,
            badgeLabel = dto.badgeLabel,
            advertiserIconUrl = dto.advertiserIconUrl,
            largeImageUrl = dto.largeImageUrl,
            squareImageUrl = dto.squareImageUrl,
            clickUrl = dto.clickUrl,
            impressionUrl = dto.impressionUrl,
            adTemplateId = dto.adTemplateId
        )
    }
}
