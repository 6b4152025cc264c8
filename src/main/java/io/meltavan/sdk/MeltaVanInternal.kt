/*
 * The SDK core behind MeltaVan. It keeps the init state, plugin and user details and the services
 * built at init, and joins the Internal* steps: initSDK runs InternalInitSdk, loadNativeAd runs
 * InternalLoadAd with InternalNotifyAdFailed / InternalNotifyAdLoaded as its callbacks, and the
 * privacy setters run InternalSetConsent / InternalSetDoNotSell, each on a background scope.
 */
package io.meltavan.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.meltavan.sdk.core.LoadConfig
import io.meltavan.sdk.core.SdkConfig
import io.meltavan.sdk.core.SdkUrlConfig
import io.meltavan.sdk.core.UserSettings
import io.meltavan.sdk.core.config.DebugModeConfigListener
import io.meltavan.sdk.core.config.VelocityRemoteConfig
import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.models.AdRequestType
import io.meltavan.sdk.models.MeltaVanError
import io.meltavan.sdk.models.MeltaVanErrorCode
import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import io.meltavan.sdk.network.BidderApiService
import io.meltavan.sdk.services.VelocityHttpClientProvider
import io.meltavan.sdk.services.events.Event
import io.meltavan.sdk.services.events.EventApiService
import io.meltavan.sdk.services.events.EventReporter
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.DebugMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Process-wide singleton: its fields are shared by every caller, and initSDK must run before
 * loadNativeAd, which reads appContext, bidderService and SdkConfig.cachedConfig with !!.
 */
object MeltaVanInternal : MeltaVanSdk {

    /**
     * Only INITIALIZED lets loadNativeAd go ahead; initSDK sets INITIALIZING and handleInitFailure
     * sets FAILED.
     */
    enum class InitState { NOT_INITIALIZED, INITIALIZING, INITIALIZED, FAILED }

    /**
     * Volatile because background work writes the state through setInitState while isInitialized
     * is read on other threads.
     */
    @Volatile
    private var initState = InitState.NOT_INITIALIZED

    /**
     * Listener callbacks in this object are posted here so they run on the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope, so later init, load and
     * privacy jobs still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Reruns the logger setup when remote config changes; kept as one instance so addIfAbsent in
     * initSDK registers it once however often init runs.
     */
    private val debugModeListener = DebugModeConfigListener { InternalInitLoggers().run() }

    /**
     * Holds the application context, not the caller's, so the SDK does not keep an activity alive;
     * null until initSDK.
     */
    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var bidderService: BidderApiService? = null

    /**
     * Plugin fields come from setPluginInfo; they reach SdkConfig only if set before initSDK.
     */
    @Volatile
    var pluginType: String? = null
        private set

    @Volatile
    var pluginName: String? = null
        private set

    @Volatile
    var pluginVersion: String? = null
        private set

    @Volatile
    var publisherId: String? = null
        private set

    override val sdkVersion: String = SdkVersion.VERSION

    override val isInitialized: Boolean
        get() = initState == InitState.INITIALIZED

    fun setInitState(state: InitState) {
        initState = state
    }

    /**
     * Everything up to setInitState runs on the calling thread, so services and config exist
     * before the state leaves NOT_INITIALIZED; the init call itself runs in scope.
     */
    override fun initSDK(context: Context, initRequest: MeltaVanInitRequest, listener: MeltaVanInitListener) {
        val startTime = System.currentTimeMillis()
        val appContext = context.applicationContext
        this.appContext = appContext
        // Set before InternalInitLoggers so the loggers see the debug flag.
        DebugMode.enabled = initRequest.debug
        InternalInitLoggers().run()
        VelocityRemoteConfig.listeners.addIfAbsent(debugModeListener)
        SdkConfig.cachedConfig = SdkConfig(initRequest.appKey, pluginType, pluginVersion)
        // The base URLs are read now; changing SdkUrlConfig after this call does not move these
        // services.
        val service = BidderApiService(SdkUrlConfig.bidderBaseUrl, VelocityHttpClientProvider.okHttpClient)
        bidderService = service
        EventReporter.apiService = EventApiService(SdkUrlConfig.eventsBaseUrl)
        // A load during INITIALIZING still fails with SDK_NOT_INITIALIZED until INITIALIZED is
        // set.
        setInitState(InitState.INITIALIZING)
        scope.launch {
            InternalInitSdk(appContext, initRequest.appKey, service, startTime, initRequest, listener).invoke()
        }
    }

    /**
     * Logs, marks the SDK FAILED, reports the failure event with the time since startTime, then
     * posts InternalFailInit to the main thread.
     */
    fun handleInitFailure(
        error: MeltaVanError,
        logMessage: String,
        startTime: Long,
        listener: MeltaVanInitListener,
        cause: Throwable?
    ) {
        Logger.error(logMessage, cause)
        setInitState(InitState.FAILED)
        // For example a startTime of 1000 and a failure at 1350 reports a duration of 350 ms.
        EventReporter.report(Event.InitCallbackFailed(System.currentTimeMillis() - startTime, error.code, error.message))
        mainHandler.post(InternalFailInit(listener, error))
    }

    fun loadNativeAd(nativeAd: VelocityNativeAd, listener: VelocityNativeAdListener) {
        // Checked before beginLoad so a rejected call leaves the ad free to load later.
        if (!isInitialized) {
            val error = MeltaVanError(MeltaVanErrorCode.SDK_NOT_INITIALIZED, "SDK is not initialized. Call initSDK and wait for onInitSuccess.")
            mainHandler.post { listener.onAdFailedToLoad(nativeAd, error) }
            return
        }
        // beginLoad returning false means this ad is still loading; the running load goes on and
        // only this call fails.
        if (!nativeAd.beginLoad()) {
            val error = MeltaVanError(MeltaVanErrorCode.LOAD_ALREADY_IN_PROGRESS, "A load is already in progress for this ad.")
            mainHandler.post { listener.onAdFailedToLoad(nativeAd, error) }
            return
        }
        val loadStartMillis = System.currentTimeMillis()
        val viewRequest = nativeAd.adRequest as? VelocityNativeAdViewRequest
        // A view request sends NATIVE_AD_VIEW with its size; any other request sends NATIVE_AD and
        // a null size.
        val requestType = if (viewRequest != null) AdRequestType.NATIVE_AD_VIEW else AdRequestType.NATIVE_AD
        val loadConfig = LoadConfig(requestType, nativeAd.adRequest.adUnitId, velocityNativeAdViewSize = viewRequest?.velocityNativeAdViewSize)
        // The load API event is sent on the caller's thread before any network work starts.
        EventReporter.report(Event.NativeAdLoadApi(loadConfig))
        val loadAd = InternalLoadAd(
            appContext!!,
            nativeAd,
            SdkConfig.cachedConfig!!,
            requestType,
            loadConfig,
            bidderService!!,
            loadStartMillis,
            InternalNotifyAdFailed(nativeAd, listener),
            InternalNotifyAdLoaded(nativeAd, listener)
        )
        scope.launch { loadAd.invoke() }
    }

    /**
     * The new value is stored at once; InternalSetConsent runs only after initSDK has set
     * appContext, and gets the previous value to compare with.
     */
    override fun setConsent(isConsentGiven: Boolean) {
        val previous = UserSettings.consent
        UserSettings.consent = isConsentGiven
        val context = appContext ?: return
        scope.launch { InternalSetConsent(context, isConsentGiven, previous).invoke() }
    }

    override fun setDoNotSell(isDoNotSell: Boolean) {
        val previous = UserSettings.doNotSell
        UserSettings.doNotSell = isDoNotSell
        val context = appContext ?: return
        scope.launch { InternalSetDoNotSell(context, isDoNotSell, previous).invoke() }
    }

    /**
     * pluginName takes the same value as pluginType.
     */
    override fun setPluginInfo(type: String, version: String) {
        pluginType = type
        pluginName = type
        pluginVersion = version
    }

    override fun setUserId(userId: String?) {
        publisherId = userId
    }
}
