/*
 * Wraps one native ad: once a load fills data, it builds and binds a template view and connects
 * impression and click tracking to any view the host registers. The tracker is created lazily from
 * the listener and shared by bound views and the registered ViewInteractionHandler. Register,
 * unregister and destroy always do their work on the main thread, re-posting themselves when
 * called elsewhere. Each public path checks isDataInitialized first, and both the loading flag and
 * tracker creation use this object's monitor.
 */
package io.meltavan.sdk.models

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView

import io.meltavan.sdk.MeltaVanInternal
import io.meltavan.sdk.ads.interactions.AdInteractionTracker
import io.meltavan.sdk.ads.interactions.AdNetworkHandler
import io.meltavan.sdk.ads.interactions.ViewInteractionHandler
import io.meltavan.sdk.ads.nativead.NativeAdViewBinder
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.theme.ad.AdColorScheme
import io.meltavan.sdk.ads.theme.ad.AdTypographyFactory
import io.meltavan.sdk.ads.theme.ad.config.InternalAdViewConfiguration
import io.meltavan.sdk.listeners.VelocityNativeAdListener
import io.meltavan.sdk.services.logging.Logger

class VelocityNativeAd(val adRequest: VelocityNativeAdRequest) {

    /**
     * Main-looper handler that register, unregister and destroy use to re-run themselves on the
     * main thread when called from another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    lateinit var data: NativeAd
        internal set

    /**
     * Reading data before it is assigned throws, so every public method tests this first and then
     * returns early or fails with a clear message.
     */
    internal val isDataInitialized: Boolean get() = this::data.isInitialized

    @Volatile internal var listener: VelocityNativeAdListener? = null
    @Volatile internal var tracker: AdInteractionTracker? = null

    @Volatile internal var handler: ViewInteractionHandler? = null

    /**
     * Read and written only inside synchronized(this), by beginLoad and endLoad.
     */
    private var loading = false
    internal var adNetworkHandler: AdNetworkHandler? = null

    /** Returns the tracker for this ad, lazily creating it on first use. */
    internal fun getOrCreateTracker(): AdInteractionTracker? {
        // Tracking needs both a loaded ad and a listener; without either, callers get null and
        // skip tracking.
        if (!isDataInitialized) return null
        val l = listener ?: return null
        // Double-checked creation: the volatile read avoids locking once a tracker exists, and the
        // second check under the lock stops two threads from each creating one.
        return tracker
            ?: synchronized(this) {
                tracker ?: AdInteractionTracker(this, l).also { tracker = it }
            }
    }

    /** Resets the tracker. */
    internal fun resetTracker() {
        tracker = null
    }

    fun loadAd(listener: VelocityNativeAdListener) {
        MeltaVanInternal.loadNativeAd(this, listener)
    }

    @Composable
    fun createAdComposable() {
        check(isDataInitialized) { "createAdComposable called before the ad has loaded. Call loadAd and wait for onAdLoaded." }
        require(adRequest is VelocityNativeAdViewRequest) {
            "createAdComposable requires a VelocityNativeAdViewRequest. Use VelocityNativeAdViewRequest.Builder instead of VelocityNativeAdRequest.Builder."
        }
        val ctx = LocalContext.current
        // Keyed on this ad, so recompositions reuse the same bound view, while a different ad
        // instance builds a new one.
        val view = remember(this) { createAdView(ctx) }
        AndroidView(factory = { view })
    }

    /**
     * Creates and binds an XML view for this ad. Does not register for interaction tracking.
     */
    fun createAdView(context: Context): VelocityNativeAdView {
        // Throws through getViewType if the ad is not loaded or has no template.
        val templateType = getViewType()
        val adView = VelocityNativeAdView.create(context, templateType)
        bindAdView(adView)
        return adView
    }

    /** Returns the view type for this ad's template. Throws if data is not yet initialized. */
    fun getViewType(): Int {
        check(isDataInitialized) { "getViewType called before the ad has loaded. Call loadAd and wait for onAdLoaded." }
        // The result is the template's ordinal plus the constant, so ordinal 2 yields 1308893; a
        // missing template ID fails with IllegalStateException.
        val templateId = data.adTemplateId
            ?: error("getViewType called on an ad with no template ID — the ad may not have loaded successfully.")
        // View types are the template ordinal shifted by a fixed offset
        return templateId.ordinal + VelocityNativeAdView.VIEW_TYPE_BASE
    }

    /** Binds ad data to [velocityNativeAdView]. No-op if not a XML ad or not yet loaded. */
    fun bindAdView(velocityNativeAdView: VelocityNativeAdView) {
        if (!isDataInitialized) return
        val viewRequest = adRequest as? VelocityNativeAdViewRequest
        if (viewRequest == null) {
            Logger.warn("bindAdView: adRequest is not a VelocityNativeAdViewRequest — ignoring.")
            return
        }
        // Captured once: if no listener is set at bind time, the impression and click callbacks
        // below do nothing.
        val tracker = getOrCreateTracker()
        val cfg = viewRequest.adViewConfiguration
        val size = viewRequest.velocityNativeAdViewSize
        // An unset color scheme falls back to the default, and unset typography is derived from
        // the requested view size.
        val colorScheme = cfg.colorScheme ?: AdColorScheme()
        val typography  = cfg.adTypography ?: AdTypographyFactory.createTypography(size)
        val internalConfig = InternalAdViewConfiguration(
            velocityNativeAdViewSize = size,
            colorScheme = colorScheme,
            adTypography = typography,
            darkTheme   = cfg.darkTheme
        )
        Logger.debug("VelocityNativeAd", "bindAdView: binding XML view for adId=${data.adId}")
        NativeAdViewBinder.bindAd(
            adView              = velocityNativeAdView,
            ad                  = this,
            config              = internalConfig,
            onImpression        = { tracker?.trackImpression() },
            onClick             = { tracker?.handleClick(velocityNativeAdView.context) }
        )
    }

    /**
     * Registers [adView] for impression and click tracking, replacing any previously
     * registered handler. Calls from other threads are posted to the main thread.
     *
     * @param adView         The view to register.
     * @param clickableViews Views that are handed to the interaction handler as clickable.
     */
    fun registerViewForInteraction(adView: View, clickableViews: List<View>) {
        // Off the main thread the call is re-posted and returns at once, so registration happens
        // later, not before this method returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { registerViewForInteraction(adView, clickableViews) }
            return
        }
        if (!isDataInitialized) {
            Logger.error("registerViewForInteraction called before ad data was loaded — ignoring.")
            return
        }
        val tracker = getOrCreateTracker()
        if (tracker == null) {
            Logger.error("registerViewForInteraction called for adId=${data.adId} but no matching listener was found. Make sure to call this method inside VelocityNativeAdListener.onAdLoaded().")
            return
        }
        // The previous handler is unregistered first, so the earlier view stops reporting before
        // the new one takes over.
        handler?.unregister()
        handler = ViewInteractionHandler(
            adView         = adView,
            clickableViews = clickableViews,
            tracker        = tracker
        )
        Logger.debug("", "VelocityNativeAd: registered handler for adId=${data.adId}")
    }

    /** Unregisters the view interaction handler. */
    fun unregisterViewForInteraction() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { unregisterViewForInteraction() }
            return
        }
        // An unloaded ad cannot have a handler here, because registration also requires loaded
        // data.
        if (!isDataInitialized) return

        handler?.unregister()
        handler = null
        Logger.debug("", "VelocityNativeAd: unregistered handler for adId=${data.adId}")
    }

    fun destroyAd() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { destroyAd() }
            return
        }
        if (!isDataInitialized) return
        Logger.debug("", "VelocityNativeAd: destroyed adId=${data.adId}")
        // Detaches the view, drops the tracker and then clears the listener; afterwards
        // getOrCreateTracker returns null until a listener is assigned again.
        handler?.unregister()
        handler = null
        resetTracker()
        listener = null
    }

    /** Atomically sets loading=true if not already loading. Returns false if a load is in progress. */
    internal fun beginLoad(): Boolean = synchronized(this) {
        // Uses the same monitor as tracker creation; a second call before endLoad returns false,
        // so each successful beginLoad must be paired with endLoad.
        if (loading) false else { loading = true; true }
    }

    /** Resets loading to false. */
    internal fun endLoad() {
        synchronized(this) { loading = false }
    }

    override fun toString(): String {
        // Avoids touching data when the ad is not loaded, since reading the lateinit property
        // would throw.
        return if (isDataInitialized)
            "VelocityNativeAd(adId=${data.adId}, adRequest=$adRequest)"
        else
            "VelocityNativeAd(adId=<not loaded>, adRequest=$adRequest)"
    }
}
