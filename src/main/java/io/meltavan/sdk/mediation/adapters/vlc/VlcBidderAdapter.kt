/*
 * Turns bidder JSON ad payloads into NativeAd objects for the mediation layer and hands out bid
 * tokens. initialize sets a process-wide ready flag on the main thread. getToken and
 * loadNativeAdFromPayload both check that flag first, returning an empty token or a Failure until
 * it is set. The direct loadNativeAd path always reports failure, so ads arrive only as payload
 * strings: parseNativeAd decodes them with Gson into a private data class and copies the fields
 * into a NativeAd. Callers must therefore initialize, wait for the callback, and only then request
 * tokens or load payloads.
 */
package io.meltavan.sdk.mediation.adapters.vlc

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
 * VlcBidder Adapter
 * 
 * Mediation adapter for vlcBidder.
 * Handles vlcBidder-specific token generation and ad parsing.
 * 
 */
class VlcBidderAdapter : MediationAdapter<NativeAd> {

    // Handler for posting to main thread
    private val mainHandler = Handler(Looper.getMainLooper())
    
    /**
     * Kept in the companion, so the flag is shared by every instance in the process: once any
     * instance has initialized, all of them report ready.
     */
    companion object {
        // Volatile so that the write made on the main thread is seen by getToken and payload loads
        // running on other threads.
        @Volatile
        private var adapterReady = false
    }

    // ==================== Initialization ====================

    override fun initialize(context: Context, initParams: Map<String, Any>, callback: AdapterInitCallback) {
        Logger.debug("", "Initializing VlcBidderAdapter")
        // The params are only logged; nothing in them changes how the adapter behaves.
        Logger.debug("", "  Init params: $initParams")
        
        // Posting defers both the flag and the callback to a later main-looper turn. isInitialized
        // therefore still returns false right after initialize returns, and onSuccess always runs
        // on the main thread.
        mainHandler.post {
            adapterReady = true
            callback.onSuccess()
            Logger.debug("", "✅ VlcBidderAdapter initialized successfully")
        }
    }

    override fun isInitialized(): Boolean = adapterReady

    // ==================== Bidding ====================

    override fun getToken(context: Context, params: Map<String, Any?>): String {
        // Before the posted init block has run, an empty string comes back instead of an
        // exception, so callers must treat an empty string as no token.
        if (!adapterReady) {
            Logger.error(message = "⚠️ getToken() called but adapter not initialized")
            return ""
        }
        
        // Generate a simple token for vlcBidder
        val timestamp = System.currentTimeMillis()
        // The upper bound is exclusive, so the nonce falls in 1000..9998 and always has four
        // digits.
        val randomNonce = Random.nextInt(1000, 9999)
        
        // For example, a timestamp of 12345 and a nonce of 4321 give "vlc_token_12345_4321".
        val token = "vlc_token_${timestamp}_$randomNonce"
        Logger.debug("", "Generated bidding token: $token")
        
        return token
    }

    // ==================== Ad Loading ====================

    override fun loadNativeAd(
        context: Context,
        adUnitId: String,
        params: Map<String, Any?>,
        callback: AdapterAdCallback<NativeAd>
    ) {
        // vlcBidder ads are loaded through loadNativeAdFromPayload(); this path always fails.
        Logger.debug("", "loadNativeAd() called - this method is not used for vlcBidder")
        Logger.debug("", "  vlcBidder ads are loaded via loadNativeAdFromPayload()")
        // Fails synchronously on the caller's thread, before this method returns.
        callback.onAdFailed("vlcBidder requires pre-fetched ad payload")
    }

    override fun loadNativeAdFromPayload(context: Context, adPayload: String): AdPayloadResult<NativeAd> {
        // Parse the bidding response payload into a NativeAd object
        Logger.debug("", "Loading native ad from vlcBidder payload")
        
        // No parse is attempted until initialization has completed.
        if (!adapterReady) {
            Logger.error(message = "❌ Adapter not initialized")
            return AdPayloadResult.Failure("VlcBidderAdapter not initialized")
        }
        
        // Any exception thrown while decoding or building the NativeAd is turned into a Failure
        // carrying its message, so nothing propagates to the caller.
        return try {
            val nativeAd = parseNativeAd(adPayload)
            Logger.debug("", "✅ vlcBidder ad parsed from payload: ${nativeAd.title}")
            AdPayloadResult.Success(nativeAd)
        } catch (e: Exception) {
            Logger.error(message = "❌ Failed to parse vlcBidder ad payload: ${e.message}", throwable = e)
            AdPayloadResult.Failure("Failed to parse ad payload: ${e.message}")
        }
    }

    /**
     * Parse the bid response payload into a NativeAd object.
     */
    private fun parseNativeAd(payload: String): NativeAd {
        // Use Gson for parsing the vlcBidder format
        val gson = GsonProvider.gson
        
        // Gson fills the fields directly rather than through the Kotlin constructor, so a key
        // missing from the JSON leaves that field null whatever its declared type.
        val bidderAd: VlcBidderNativeAd = gson.fromJson(payload, VlcBidderNativeAd::class.java)
        
        // id is a fresh random UUID on every parse, so parsing the same payload twice yields two
        // distinct ads. The payload's own id is stored as adId.
        return NativeAd(
            id = UUID.randomUUID().toString(),
            adId = bidderAd.id,
            title = bidderAd.title,
            description = bidderAd.description,
            callToAction = bidderAd.callToAction,
            advertiserName = bidderAd.advertiserName,
            sponsoredLabel = bidderAd.sponsoredLabel,
            badgeLabel = bidderAd.badgeLabel,
            advertiserIconUrl = bidderAd.advertiserIconUrl,
            largeImageUrl = bidderAd.largeImageUrl,
            squareImageUrl = bidderAd.squareImageUrl,
            clickUrl = bidderAd.clickUrl,
            impressionUrl = bidderAd.impressionUrl,
            adTemplateId = bidderAd.adTemplateId
        )
    }

    /**
     * Internal data class for deserializing vlcBidder JSON response.
     */
    private data class VlcBidderNativeAd(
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

    // ==================== Network SDK Version ====================

    override fun getNetworkSdkVersion(): String {
        // Reports the adapter version as the network SDK version
        return getAdapterVersion()
    }

    // ==================== Adapter Info ====================

    override fun getAdapterName(): String = "vlcBidder"

    /**
     * getNetworkSdkVersion returns this same string.
     */
    override fun getAdapterVersion(): String = "0.4.1"

    // ==================== Cleanup ====================

    override fun destroy() {
        // Only logs. The shared ready flag stays set, so this instance and any new ones still
        // report initialized.
        Logger.debug("", "Destroying VlcBidderAdapter")
    }
}
