/*
 * Loads one native ad. It collects bidding tokens when mediation is enabled, then sends an auction
 * request through the bidder service. On success it runs the returned waterfall of networks until
 * an adapter yields an ad. Events record auction time from auctionStartTime and total load time
 * from loadStartMillis, and each outcome then calls onError or onLoaded. Success-branch events use
 * the LoadConfig carrying the response request ID; no-fill, auction-error and outer-exception
 * events use the original loadConfig. Cancellation ends the pending load on nativeAd and is
 * rethrown without calling either callback.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.ads.interactions.AdNetworkHandler
import io.meltavan.sdk.core.DeviceTokenManager
import io.meltavan.sdk.core.LoadConfig
import io.meltavan.sdk.core.SdkConfig
import io.meltavan.sdk.core.SessionManager
import io.meltavan.sdk.mediation.MediationManager
import io.meltavan.sdk.mediation.WaterfallAdRequest
import io.meltavan.sdk.mediation.WaterfallResult
import io.meltavan.sdk.models.AdRequestType
import io.meltavan.sdk.models.ApiResult
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanErrorCode
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.network.BidderApiService
import io.meltavan.sdk.network.RequestBuilder
import io.meltavan.sdk.services.events.Event
import io.meltavan.sdk.services.events.EventReporter
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.GsonProvider
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

/**
 * loadStartMillis comes from the caller, so reported load durations include any time spent before
 * invoke started.
 */
internal class InternalLoadAd(
    private val appContext: Context,
    private val nativeAd: VelocityNativeAd,
    private val sdkConfig: SdkConfig,
    private val requestType: AdRequestType,
    private val loadConfig: LoadConfig,
    private val bidderService: BidderApiService,
    private val loadStartMillis: Long,
    private val onError: (MeltaVanError) -> Unit,
    private val onLoaded: (NativeAd) -> Unit
) {
    // UI-affecting callbacks (onError / onLoaded) post to the main thread
    // themselves, so they are invoked directly here.
    suspend fun invoke() {
        try {
            // Collect bidding tokens from configured networks
            val biddingTokens = if (MediationManager.config?.enabled == true) {
                // Tokens are collected only when a mediation config exists and is enabled; a
                // missing or disabled config gives an empty map and the request is still sent.
                MediationManager.collectTokens(appContext)
            } else {
                emptyMap()
            }
            Logger.debug("Collected ${biddingTokens.size} bidding tokens: ${biddingTokens.keys}")

            val adRequest = RequestBuilder.createAdRequest(
                appContext,
                nativeAd.adRequest,
                sdkConfig,
                MeltaVanInternal.sdkVersion,
                SessionManager.getSessionId(),
                DeviceTokenManager.getDeviceToken(),
                requestType,
                biddingTokens
            )

            // Auction timing starts here, after token collection and request building, so those
            // steps count toward load duration but not auction duration.
            val auctionStartTime = System.currentTimeMillis()
            EventReporter.report(Event.NativeAdAuctionRequest(loadConfig))

            val result = bidderService.loadAd(adRequest)

            when (result) {
                is ApiResult.Success -> {
                    val adResponse = result.response
                    // The response request ID is attached through LoadConfig.withRequestId, and
                    // every event in this branch reports the resulting updatedConfig.
                    val requestId = adResponse.getRequestId()

                    // Update our LoadConfig with the requestId from the response
                    val updatedConfig = LoadConfig.withRequestId(loadConfig, requestId)

                    val auctionSuccessTime = System.currentTimeMillis() - auctionStartTime
                    EventReporter.report(Event.NativeAdAuctionSuccess(updatedConfig, auctionSuccessTime))

                    // Waterfall is required for native ads.
                    if (!adResponse.hasWaterfall()) {
                        // Three checks run in order: no waterfall in the response gives 2005, a
                        // null waterfall gives 2006 and an empty one also gives 2006; each reports
                        // the total load time, calls onError and returns before the waterfall
                        // runs.
                        val error = MeltaVanError(
                            MeltaVanErrorCode.INVALID_AD_RESPONSE,
                            "Waterfall missing from ad response."
                        )
                        Logger.error(error.message)
                        val loadDuration = System.currentTimeMillis() - loadStartMillis
                        EventReporter.report(Event.NativeAdLoadCallbackFailed(updatedConfig, loadDuration, errorReason = error.message))
                        onError(error)
                        return
                    }

                    val waterfall = adResponse.getWaterfall()
                    if (waterfall == null) {
                        val error = MeltaVanError(
                            MeltaVanErrorCode.NO_FILL,
                            "No ads available (no fill)."
                        )
                        Logger.error(error.message)
                        val loadDuration = System.currentTimeMillis() - loadStartMillis
                        EventReporter.report(Event.NativeAdLoadCallbackFailed(updatedConfig, loadDuration, errorReason = error.message))
                        onError(error)
                        return
                    }

                    if (waterfall.isEmpty()) {
                        val error = MeltaVanError(
                            MeltaVanErrorCode.NO_FILL,
                            "No ads available (no fill)."
                        )
                        Logger.error(error.message)
                        val loadDuration = System.currentTimeMillis() - loadStartMillis
                        EventReporter.report(Event.NativeAdLoadCallbackFailed(updatedConfig, loadDuration, errorReason = error.message))
                        onError(error)
                        return
                    }

                    // Extract network names and payloads
                    val networkNames = waterfall.map { it.network }
                    // Payloads are keyed by network name, so a duplicate name keeps its first
                    // position but the last payload; for a waterfall [A, B, A] the names list is
                    // [A, B, A] while adPayloads holds A with the third item's payload, then B.
                    val adPayloads = LinkedHashMap<String, String>()
                    for (item in waterfall) {
                        // Each payload is serialized to a JSON string with the shared Gson
                        // instance.
                        adPayloads[item.network] = GsonProvider.gson.toJson(item.adPayload)
                    }

                    Logger.debug("Received waterfall: ${networkNames.joinToString(", ")}")
                    Logger.debug("Auction metadata: ${adResponse.getAuctionMetadata()}")

                    val waterfallRequest = WaterfallAdRequest(
                        waterfallOrder = networkNames,
                        adPayloads = adPayloads
                    )

                    // The inner try keeps waterfall failures distinct: an exception thrown here
                    // becomes code 2009, whereas failures before this point fall to the outer
                    // catch with 2007.
                    try {
                        when (val waterfallResult = waterfallRequest.runWaterfall(appContext, updatedConfig)) {
                            is WaterfallResult.AdLoaded -> {
                                // The updated config and winning adapter name are stored on
                                // nativeAd before onLoaded is called.
                                nativeAd.adNetworkHandler = AdNetworkHandler(updatedConfig, waterfallResult.adapterName)
                                val loadDuration = System.currentTimeMillis() - loadStartMillis
                                EventReporter.report(Event.NativeAdLoadCallbackSuccess(updatedConfig, loadDuration))
                                onLoaded(waterfallResult.ad)
                            }
                            is WaterfallResult.AdFailed -> {
                                // The waterfall's own error text becomes the message, under code
                                // 2007.
                                val error = MeltaVanError(
                                    MeltaVanErrorCode.INTERNAL_ERROR,
                                    waterfallResult.error
                                )
                                val loadDuration = System.currentTimeMillis() - loadStartMillis
                                EventReporter.report(Event.NativeAdLoadCallbackFailed(updatedConfig, loadDuration, errorReason = waterfallResult.error))
                                onError(error)
                            }
                        }
                    } catch (e: CancellationException) {
                        // Propagate cancellation to the outer handler.
                        throw e
                    } catch (e: Exception) {
                        Logger.error("Waterfall loading error: ${e.message}", e)
                        val error = MeltaVanError(MeltaVanErrorCode.WATERFALL_LOAD_FAILED, "Waterfall loading failed: ${e.message}")
                        val loadDuration = System.currentTimeMillis() - loadStartMillis
                        EventReporter.report(Event.NativeAdLoadCallbackFailed(updatedConfig, loadDuration, errorReason = e.message))
                        onError(error)
                    }
                }

                is ApiResult.NoFill -> {
                    // No-fill is logged at info level, reports code 204 in both events and uses
                    // the original loadConfig, which has no response request ID.
                    val error = MeltaVanError(
                        MeltaVanErrorCode.NO_FILL,
                        "No ads available (no fill)."
                    )
                    Logger.info(error.message)
                    val auctionNoFillTime = System.currentTimeMillis() - auctionStartTime
                    EventReporter.report(Event.NativeAdAuctionNoFill(loadConfig, auctionNoFillTime, 204, error.message))
                    EventReporter.report(Event.NativeAdLoadCallbackFailed(loadConfig, System.currentTimeMillis() - loadStartMillis, 204, error.message))
                    onError(error)
                }

                is ApiResult.Error -> {
                    Logger.error("Failed to load ad from auctioneer: ${result.error}")
                    // The auction error's own code and message are forwarded unchanged to both
                    // events, and the error itself goes to onError.
                    val auctionFailedTime = System.currentTimeMillis() - auctionStartTime
                    EventReporter.report(
                        Event.NativeAdAuctionFailed(loadConfig, auctionFailedTime, result.error.code, result.error.message)
                    )
                    EventReporter.report(
                        Event.NativeAdLoadCallbackFailed(loadConfig, System.currentTimeMillis() - loadStartMillis, result.error.code, result.error.message)
                    )
                    onError(result.error)
                }
            }

        } catch (e: CancellationException) {
            // Cancellation: end the pending load and rethrow so the coroutine
            // ends as cancelled.
            Logger.error("Ad loading cancelled", e)
            // Neither callback runs on cancellation, so the pending load is ended here directly
            // before rethrowing.
            nativeAd.endLoad()
            throw e
        } catch (e: Exception) {
            // Any other exception, from token collection, request building, the API call or
            // response handling outside the inner try, becomes code 2007 and is reported against
            // the original loadConfig.
            Logger.error("Error in ad loading flow: ${e.message}", e)
            val error = MeltaVanError(
                MeltaVanErrorCode.INTERNAL_ERROR,
                "Ad loading failed: ${e.message}"
            )
            EventReporter.report(Event.NativeAdLoadCallbackFailed(loadConfig, System.currentTimeMillis() - loadStartMillis, errorReason = e.message))
            onError(error)
        }
    }
}
