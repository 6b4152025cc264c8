/*
 * Binds an ad's views to an AdInteractionTracker as soon as the handler is constructed. Every
 * clickable view forwards taps to the tracker, and a pre-draw listener measures on each frame how
 * much of the ad view is on screen. That listener is attached immediately if the view is already
 * in a window, otherwise on first attachment. unregister() removes both kinds of listener, and the
 * registered flag stops a draw listener that still fires after teardown from recording anything.
 * The visibility function can be injected and defaults to on-screen area divided by total area.
 */
package io.meltavan.sdk.ads.interactions

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import io.meltavan.sdk.services.logging.Logger

/**
 * Attaches click + impression tracking to an ad view.
 *
 * Impression: checked on every draw pass (onPreDraw). When the view is >=50% visible
 * AND not yet recorded, an impression is recorded.
 *
 * Touch: registers a click listener on each clickable view; every click is handed
 * to the shared tracker.
 */
internal class ViewInteractionHandler(
    private val adView: View,
    private val clickableViews: List<View>,
    private val tracker: AdInteractionTracker,
    private val visibilityRatioProvider: (View) -> Float = Companion::defaultVisibilityRatio
) {
    /**
     * Volatile, so the write in unregister() is seen by the next checkImpression() read on any
     * thread.
     */
    @Volatile
    private var registered = false

    // Impression tracking: check visibility on every draw pass. The tracker's
    // AtomicBoolean guarantees at most one impression per tracker.
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        checkImpression()
        true // Must return true or drawing is canceled
    }

    // Adds the pre-draw listener on first attachment; unregister() removes it if that never came.
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            adView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            // Removing this listener right away stops the pre-draw listener from being
            // added a second time on a later reattach.
            adView.removeOnAttachStateChangeListener(this)
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }

    private fun checkImpression(): Boolean {
        if (tracker.impressionRecorded.get()) {
            // Impression already recorded for this tracker.
            return true
        }
        if (!registered) {
            // Listener still attached after unregister(). Never record.
            return true
        }
        // For example, a 100x200 view with 100x100 on screen gives 0.5 and counts, while 100x99 on
        // screen gives 0.495 and does not.
        if (visibilityRatioProvider(adView) >= 0.5f) {
            tracker.trackImpression()
        }
        return true
    }

    /** Called when a clickable view is clicked. Delegates to the central tracker. */
    private fun handleClick() {
        Logger.debug("", "ViewInteractionHandler: click detected")
        val context = adView.context ?: return
        tracker.handleClick(context)
    }

    /**
     * Tear down both the click listeners and the impression-tracking ViewTreeObserver
     * listener.
     */
    fun unregister() {
        if (!registered) return
        registered = false
        clickableViews.forEach { it.setOnClickListener(null) }
        adView.removeOnAttachStateChangeListener(attachListener)
        // removeOnPreDrawListener throws on an observer that is no longer alive, so this check
        // avoids a crash after the view tree has changed.
        if (adView.viewTreeObserver.isAlive)
            adView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        Logger.debug("", "ViewInteractionHandler: unregistered")
    }

    init {
        register()
    }

    // ── Internal ───────────────────────────────────────────────────────────

    private fun register() {
        // The flag is set before any listener is attached, so the first draw pass can already
        // record an impression.
        registered = true

        // Click tracking — wire the single click handler onto each clickable view.
        clickableViews.forEach { view ->
            view.setOnClickListener { handleClick() }
        }

        // Impression tracking — register onPreDraw now if the ad view is attached to its
        // window, otherwise once it gets attached.
        if (adView.isAttachedToWindow) {
            adView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        } else {
            adView.addOnAttachStateChangeListener(attachListener)
        }
    }

    companion object {
        /** Fraction of the view's area that is visible on screen, 0 when it has no area. */
        fun defaultVisibilityRatio(view: View): Float {
            val totalArea = view.width * view.height
            val visibleRect = Rect()
            // getGlobalVisibleRect returns false when no part of the view is visible, and the area
            // check avoids dividing by zero for a view with no size yet.
            val hasVisibleRect = totalArea > 0 && view.getGlobalVisibleRect(visibleRect)
            return if (hasVisibleRect) {
                (visibleRect.width() * visibleRect.height()).toFloat() / totalArea
            } else {
                0f
            }
        }
    }
}
