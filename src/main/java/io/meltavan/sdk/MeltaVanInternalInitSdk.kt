/*
 * Runs SDK initialization as a suspend call. It prepares the device token, then builds the init
 * request and sends it through the bidder service. On success it applies the returned mediation
 * and remote config and marks the SDK initialized. Success notifies the listener on the main
 * dispatcher. API errors and other exceptions are passed to MeltaVanInternal.handleInitFailure
 * together with the listener and startTime. Cancellation posts the failure to the main handler
 * itself and rethrows.
 */
package io.meltavan.sdk

import android.content.Context
import io.meltavan.sdk.core.DeviceTokenManager
import io.meltavan.sdk.core.SdkConfig
import io.meltavan.sdk.core.config.VelocityRemoteConfig
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.mediation.MediationManager
import io.meltavan.sdk.models.ApiResult
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanErrorCode
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.network.BidderApiService
import io.meltavan.sdk.network.RequestBuilder
import io.meltavan.sdk.services.events.Event
import io.meltavan.sdk.services.events.EventReporter
import io.meltavan.sdk.services.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * The constructor property initRequest is only read for its appKey in the success log; inside
 * invoke, the local request built below shadows that name, so the property must be reached as
 * this.initRequest.
 */
internal class InternalInitSdk(
    private val appContext: Context,
    private val appKey: String,
    private val bidderService: BidderApiService,
    private val startTime: Long,
    private val initRequest: MeltaVanInitRequest,
    private val initListener: MeltaVanInitListener
) {
    /**
     * Runs SDK initialization: prepares the device token, calls the init API,
     * applies the mediation and remote config and reports the result to the
     * listener.
     */
    suspend fun invoke() {
        // Catch order matters: IOException and CancellationException are matched before the
        // general Exception, so network failures keep code 1001 and cancellation is rethrown
        // instead of becoming an ordinary failure.
        try {
            // Initialize DeviceTokenManager before the init call
            DeviceTokenManager.initialize(appContext, "initialization")

            EventReporter.report(Event.InitApi)

            // Request SDK init call (backend + mediation config)
            val sdkConfig = SdkConfig.cachedConfig!!
            // Read only after DeviceTokenManager.initialize has run, so the value reflects
            // whatever that call left in the cache.
            val deviceToken = DeviceTokenManager.cachedToken

            // A missing device token triggers a re-initialization; the request
            // is still sent without it

            if (deviceToken == null) {
                DeviceTokenManager.triggerReinitialize()
            }

            val initRequest = RequestBuilder.createInitRequest(
                appContext,
                sdkConfig,
                MeltaVanInternal.pluginType,
                appKey,
                deviceToken
            )

            Logger.debug("", "Calling init API...")

            // Log plugin tracking information if available
            if (MeltaVanInternal.pluginName != null && MeltaVanInternal.pluginVersion != null) {
                Logger.debug(
                    "",
                    "Init request includes plugin tracking: ${MeltaVanInternal.pluginName} v${MeltaVanInternal.pluginVersion}"
                )
            } else {
                Logger.debug("", "Init request: No plugin tracking (direct SDK usage)")
            }

            // API failures arrive as ApiResult values handled by the when; anything requestInit
            // throws goes to the catch blocks instead.
            val initResult = bidderService.requestInit(initRequest)
            when (initResult) {
                is ApiResult.Success -> {
                    val initResponse = initResult.response

                    // Configure mediation
                    MediationManager.configure(initResponse.mediationConfig, appContext)

                    // Update remote config from init response
                    VelocityRemoteConfig.updateConfig(initResponse.config)

                    Logger.debug("", "Init successful - Session ID: $appKey")
                    Logger.debug("", "Init status: ${initResponse.status}")
                    Logger.debug("", "Init message: ${initResponse.message}")

                    // Elapsed milliseconds since startTime; a startTime of 1000 and a current time
                    // of 1350 report 350.
                    val initTime = System.currentTimeMillis() - startTime
                    EventReporter.report(Event.InitCallbackSuccess(initTime))
                    // The state is INITIALIZED before the listener is called, so code in
                    // onInitSuccess already sees the SDK as initialized.
                    MeltaVanInternal.setInitState(MeltaVanInternal.InitState.INITIALIZED)

                    Logger.debug("", "Velocity Ads SDK initialized with application key: ${this.initRequest.appKey}")
                    // withContext suspends until the callback has run on the main thread, so
                    // invoke returns only after onInitSuccess completes.
                    withContext(Dispatchers.Main) { initListener.onInitSuccess() }


                }

                is ApiResult.Error -> {
                    val error = initResult.error
                    // No exception is involved here, so null is passed as the cause.
                    MeltaVanInternal.handleInitFailure(error, "Init failed: $error", startTime, initListener, null)
                }

                else -> {
                    // Any other result (e.g. no fill) is treated as an unknown failure
                    val error = MeltaVanError(
                        MeltaVanErrorCode.INTERNAL_ERROR,
                        "Unknown initialization error"
                    )
                    MeltaVanInternal.handleInitFailure(error, "Init failed: $error", startTime, initListener, null)
                }
            }

        } catch (e: IOException) {
            // Network failures use code 1001 and pass the IOException on as the cause.
            val error = MeltaVanError(
                MeltaVanErrorCode.NETWORK_ERROR,
                "Network error during initialization: ${e.message}"
            )
            MeltaVanInternal.handleInitFailure(error, "Init network error: $error", startTime, initListener, e)
        } catch (e: CancellationException) {
            // Cancellation: mark init as failed, notify the listener on the
            // main thread and rethrow so the coroutine ends as cancelled.
            val error = MeltaVanError(
                MeltaVanErrorCode.INTERNAL_ERROR,
                "SDK initialization was cancelled."
            )
            Logger.error(
                "Init coroutine cancelled: $error",
                e
            )
            // This path sets FAILED itself instead of calling handleInitFailure.
            MeltaVanInternal.setInitState(MeltaVanInternal.InitState.FAILED)
            // post only queues the callback, so the rethrow below happens first and the listener
            // is notified later on the main thread.
            MeltaVanInternal.mainHandler.post { reportInitFailure(initListener, error) }
            throw e
        } catch (e: Exception) {
            // Any other exception, including the NullPointerException thrown when SdkConfig has no
            // cached config, becomes code 2007 with the exception message.
            val error = MeltaVanError(
                MeltaVanErrorCode.INTERNAL_ERROR,
                "Initialization error: ${e.message}"
            )
            MeltaVanInternal.handleInitFailure(error, "Exception during init: $error", startTime, initListener, e)
        }
    }

    /**
     * reportInitFailure is private and is called only from the cancellation path above.
     */
    companion object {
        /** Delivers the init-failure callback to the listener. */
        private fun reportInitFailure(initListener: MeltaVanInitListener, error: MeltaVanError) {
            initListener.onInitFailure(error)
        }

    }
}
