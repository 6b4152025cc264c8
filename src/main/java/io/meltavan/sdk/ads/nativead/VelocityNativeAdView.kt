/*
 * Builds native ad cards from integer view types and records which generated layout binding was
 * inflated into each card, with one view type per AdTemplateId counted up from a fixed base.
 * createView turns the view type into a template index. It checks the small-plus template sets
 * from NativeAdViewBinder first, then the M1 case, and otherwise picks small, medium or large by
 * comparing the index with the SP1 and L1 ordinals. Each path gets a card of the chosen height
 * from NativeAdViewBinder, inflates the layout into the card's first child and stores the binding
 * in templateBinding.
 */
package io.meltavan.sdk.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.card.MaterialCardView
import io.meltavan.sdk.databinding.VelocityAdLargeBinding
import io.meltavan.sdk.databinding.VelocityAdMediumBinding
import io.meltavan.sdk.databinding.VelocityAdSmallBinding
import io.meltavan.sdk.databinding.VelocityAdSmallPlusBinding
import io.meltavan.sdk.databinding.VelocityAdSmallPlusExtendedBinding
import io.meltavan.sdk.models.AdTemplateId
import io.meltavan.sdk.services.logging.Logger

/**
 * Card view for a native ad. Holds the binding of the template inflated into it.
 */
class VelocityNativeAdView(
    context: Context,
    attrs: AttributeSet? = null
) : MaterialCardView(context, attrs) {

    /**
     * Stays null until createView sets it; the variant tells which generated binding class sits
     * inside the card.
     */
    internal var templateBinding: TemplateBinding? = null

    /** Attach-state listener used for impression tracking. */
    internal var impressionListener: View.OnAttachStateChangeListener? = null

    /**
     * Sealed, so a when over a TemplateBinding must handle all five layout variants.
     */
    internal sealed class TemplateBinding {
        class Small(val inner: VelocityAdSmallBinding) : TemplateBinding()
        class Medium(val inner: VelocityAdMediumBinding) : TemplateBinding()
        class Large(val inner: VelocityAdLargeBinding) : TemplateBinding()
        class SmallPlus(val inner: VelocityAdSmallPlusBinding) : TemplateBinding()
        class SmallPlusExtended(val inner: VelocityAdSmallPlusExtendedBinding) : TemplateBinding()
    }

    /**
     * Factory methods for view creation.
     */
    companion object {
        /** First ad view-type integer; one view type per [AdTemplateId]. */
        internal const val VIEW_TYPE_BASE = 1308891

        /** True if the view type corresponds to an ad template. */
        @JvmStatic
        fun isVelocityAdViewType(viewType: Int): Boolean {
            // For example, VIEW_TYPE_BASE gives index 0 and true, while VIEW_TYPE_BASE - 1 gives
            // -1 and false because it falls outside entries.indices.
            val idx = viewType - VIEW_TYPE_BASE
            return idx in AdTemplateId.entries.indices
        }

        /**
         * Create a [VelocityNativeAdView] for an ad view type.
         *
         * @param context Context for view inflation
         * @param viewType Ad view type integer
         * @return [VelocityNativeAdView] with its template inflated
         */
        @JvmStatic
        fun create(context: Context, viewType: Int): VelocityNativeAdView {
            return createView(context, viewType)
        }

        private fun createView(context: Context, viewType: Int): VelocityNativeAdView {
            // Map viewType to its AdTemplateId
            val templateIndex = viewType - VIEW_TYPE_BASE
            // An index outside AdTemplateId.entries gives null here, so no special branch below
            // matches and the ordinal comparison alone picks the size.
            val templateId = AdTemplateId.entries.getOrNull(templateIndex)

            // The small-plus sets are checked before the size ranges, so their members get the
            // small-plus layout at a fixed 100 dp height wherever their ordinals fall.
            if (templateId != null && templateId in NativeAdViewBinder.smallPlusTemplateIds) {
                val inflater = LayoutInflater.from(context)
                val view = NativeAdViewBinder.createAdView(context, NativeAdViewBinder.dpToPx(context, 100f))
                // The cast needs createAdView to put a FrameLayout first; any other child type
                // throws ClassCastException.
                val container = view.getChildAt(0) as FrameLayout
                // inflate adds the inflated layout to the container itself, so no separate addView
                // call is needed.
                val binding = VelocityAdSmallPlusBinding.inflate(inflater, container)
                view.templateBinding = TemplateBinding.SmallPlus(binding)
                Logger.debug("VelocityNativeAdView", "create: created viewType=$viewType")
                return view
            }

            if (templateId != null && templateId in NativeAdViewBinder.smallPlusExtendedTemplateIds) {
                val inflater = LayoutInflater.from(context)
                val view = NativeAdViewBinder.createAdView(context, NativeAdViewBinder.dpToPx(context, 100f))
                val container = view.getChildAt(0) as FrameLayout
                val binding = VelocityAdSmallPlusExtendedBinding.inflate(inflater, container)
                view.templateBinding = TemplateBinding.SmallPlusExtended(binding)
                Logger.debug("VelocityNativeAdView", "create: created viewType=$viewType")
                return view
            }

            // M1 is matched by identity before the ordinal ranges, so it always gets the medium
            // layout and height whatever its position in the enum.
            if (templateId == AdTemplateId.M1) {
                val inflater = LayoutInflater.from(context)
                val view = NativeAdViewBinder.createAdView(
                    context,
                    NativeAdViewBinder.dpToPx(context, VelocityNativeAdViewSize.M.heightDp.toFloat())
                )
                val container = view.getChildAt(0) as FrameLayout
                val binding = VelocityAdMediumBinding.inflate(inflater, container)
                view.templateBinding = TemplateBinding.Medium(binding)
                Logger.debug("VelocityNativeAdView", "create: created viewType=$viewType")
                return view
            }

            // The order of the enum sets the size. For example, an index below SP1.ordinal gives
            // S, one from SP1.ordinal up to L1.ordinal - 1 gives M, and L1.ordinal or higher gives
            // L.
            val size = when {
                templateIndex < AdTemplateId.SP1.ordinal -> VelocityNativeAdViewSize.S
                templateIndex < AdTemplateId.L1.ordinal -> VelocityNativeAdViewSize.M
                else -> VelocityNativeAdViewSize.L
            }

            val inflater = LayoutInflater.from(context)

            // Create root card
            val view = NativeAdViewBinder.createAdView(context, NativeAdViewBinder.dpToPx(context, size.heightDp.toFloat()))

            // Inflate template into the inner container
            val container = view.getChildAt(0) as FrameLayout
            // Each size maps to exactly one binding class, so the card height chosen above always
            // matches the inflated layout.
            view.templateBinding = when (size) {
                VelocityNativeAdViewSize.S -> {
                    val binding = VelocityAdSmallBinding.inflate(inflater, container)
                    TemplateBinding.Small(binding)
                }
                VelocityNativeAdViewSize.M -> {
                    val binding = VelocityAdMediumBinding.inflate(inflater, container)
                    TemplateBinding.Medium(binding)
                }
                VelocityNativeAdViewSize.L -> {
                    val binding = VelocityAdLargeBinding.inflate(inflater, container)
                    TemplateBinding.Large(binding)
                }
            }

            Logger.debug("VelocityNativeAdView", "create: created viewType=$viewType")
            return view
        }
    }
}
