/*
 * Turns a VelocityNativeAd into filled-in views inside a VelocityNativeAdView whose template
 * binding is already inflated, and wires the click and impression callbacks. createAdView builds
 * the empty card. bindAd then picks a light or dark color scheme and typography from the
 * configuration, paints the card, and switches on the binding type (Small, SmallPlus,
 * SmallPlusExtended, Medium, Large). Within each type, the ad's template id decides which optional
 * views are VISIBLE or GONE and which text, images and styles they get. Shared helpers handle the
 * brand header, badge and CTA pills, icon loading and typography. The last step registers a
 * one-shot attach listener, stored on the view, that reports the impression.
 */
package io.meltavan.sdk.ads.nativead

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import coil.load
import coil.transform.RoundedCornersTransformation

import io.meltavan.sdk.ads.nativead.VelocityNativeAdView.TemplateBinding
import io.meltavan.sdk.ads.theme.ad.ResolvedColors
import io.meltavan.sdk.ads.theme.ad.ResolvedTheme
import io.meltavan.sdk.ads.theme.ad.ResolvedTypography
import io.meltavan.sdk.ads.theme.ad.ResolvedTypographyToken
import io.meltavan.sdk.ads.theme.ad.ThemeResolver
import io.meltavan.sdk.ads.theme.ad.config.InternalAdViewConfiguration
import io.meltavan.sdk.databinding.VelocityAdSmallPlusExtendedBinding
import io.meltavan.sdk.models.AdTemplateId
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.services.logging.Logger

/** Binds VelocityNativeAd data to the XML native ad templates. */
internal object NativeAdViewBinder {

    /** Small+ template ids. */
    val smallPlusTemplateIds: Set<AdTemplateId> = setOf(
        AdTemplateId.SP1, AdTemplateId.SP2, AdTemplateId.SP3, AdTemplateId.SP4,
        AdTemplateId.SP5, AdTemplateId.SP6, AdTemplateId.SP7, AdTemplateId.SP8,
        AdTemplateId.SP9, AdTemplateId.SP10, AdTemplateId.SP11, AdTemplateId.SP12,
        AdTemplateId.SP13, AdTemplateId.SP14
    )

    /** Small+ Extended template ids. */
    val smallPlusExtendedTemplateIds: Set<AdTemplateId> = setOf(
        AdTemplateId.SPE1, AdTemplateId.SPE2, AdTemplateId.SPE3, AdTemplateId.SPE4,
        AdTemplateId.SPE5, AdTemplateId.SPE6, AdTemplateId.SPE7
    )

    /**
     * Runs the caller's onClick for a tap on any template root; every branch of bindAd routes its
     * root listener through here.
     */
    private fun dispatchClick(onClick: () -> Unit, @Suppress("UNUSED_PARAMETER") view: View) {
        onClick()
    }

    /**
     * Builds an empty card that spans the parent's width, at the given pixel height, with 8dp
     * corners, no elevation and one full-size FrameLayout child. bindAd can only fill it once its
     * templateBinding has been set; without one, bindAd just logs an error.
     */
    fun createAdView(context: Context, heightPx: Int): VelocityNativeAdView =
        VelocityNativeAdView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx
            )
            // dpToPx truncates to whole pixels, so at density 2.625 the 8dp radius is 21.0px and
            // becomes 21f; at density 1.5 it is 12f.
            radius = dpToPx(context, 8f).toFloat()
            cardElevation = 0f
            addView(FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        }

    /**
     * Fills adView from ad in five ordered steps: resolve colors, resolve typography, paint the
     * card, bind the template's views, then track the impression. onClick goes on the template's
     * root container. onImpression fires at most once per bind: immediately if the view is already
     * attached, otherwise on its next attach. Rebinding the same view removes the pending listener
     * first, so only the latest bind's callback can fire.
     */
    fun bindAd(
        adView: VelocityNativeAdView,
        ad: VelocityNativeAd,
        config: InternalAdViewConfiguration,
        onImpression: () -> Unit,
        onClick: () -> Unit
    ) {
        // With no template id, none of the visibility rules can be chosen. The method returns
        // before colors, click listeners or the impression step are touched, and any listener left
        // by an earlier bind stays registered.
        val templateId = ad.data.adTemplateId
        if (templateId == null) {
            Logger.error(
                "bind: adTemplateId was null for adId=${ad.data.adId} — skipping bind."
            )
            return
        }
        // Every dp and sp conversion below uses this context's display metrics.
        val context = adView.context

        // Step 1 — Resolve theme
        val isDark = config.darkTheme
            ?: (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES)

        // A non-null config.darkTheme overrides the system setting. When it is null, dark is
        // chosen only if the uiMode night bits equal UI_MODE_NIGHT_YES, so UI_MODE_NIGHT_UNDEFINED
        // counts as light. The chosen scheme feeds every color below.
        val scheme = if (isDark) config.colorScheme.dark else config.colorScheme.light

        // Each scheme entry is resolved once here, so the branches below read plain color ints
        // from theme.colors instead of resolving again.
        val resolvedColors = ResolvedColors(
            cardBackground = ThemeResolver.resolveColor(scheme.cardBackground),
            sponsoredLabelText = ThemeResolver.resolveColor(scheme.sponsoredLabelText),
            titleText = ThemeResolver.resolveColor(scheme.titleText),
            descriptionText = ThemeResolver.resolveColor(scheme.descriptionText),
            brandText = ThemeResolver.resolveColor(scheme.brandText),
            sponsoredBadgeBackground = ThemeResolver.resolveColor(scheme.sponsoredBadgeBackground),
            sponsoredBadgeText = ThemeResolver.resolveColor(scheme.sponsoredBadgeText),
            ctaBackground = ThemeResolver.resolveColor(scheme.ctaBackground),
            ctaText = ThemeResolver.resolveColor(scheme.ctaText),
            chevronIconTint = ThemeResolver.resolveColor(scheme.chevronIconTint),
            brandIconBorder = ThemeResolver.resolveColor(scheme.brandIconBorder)
        )

        // Step 2 — Resolve typography
        val adTypo = config.adTypography
        // Each token is resolved against the view's context; applyTypography later applies its
        // typeface, sp size and line height to individual text views.
        val resolvedTypography = ResolvedTypography(
            brandName = ThemeResolver.resolveTypography(context, adTypo.brandName),
            sponsoredLabel = ThemeResolver.resolveTypography(context, adTypo.sponsoredLabel),
            sponsoredBadgeText = ThemeResolver.resolveTypography(context, adTypo.sponsoredBadgeText),
            title = ThemeResolver.resolveTypography(context, adTypo.title),
            description = ThemeResolver.resolveTypography(context, adTypo.description),
            ctaButton = ThemeResolver.resolveTypography(context, adTypo.ctaButton)
        )

        // theme bundles both results and is the only styling input the helpers below receive.
        val theme = ResolvedTheme(colors = resolvedColors, typography = resolvedTypography)

        // Step 3 — Apply card background color
        adView.setCardBackgroundColor(theme.colors.cardBackground)

        // Step 4 — Dispatch on template binding and bind views
        val clickHandler = View.OnClickListener { dispatchClick(onClick, it) }

        // The branch is chosen by the inflated binding type, and the template id then picks the
        // optional parts. Ids are not checked against the binding: an id from another family
        // matches none of that branch's lists, so every list-based flag is false.
        when (val binding = adView.templateBinding) {

            is TemplateBinding.Small -> {
                // Small: S1 and S2 show the icon, S1 and S3 show the description, and S5 shows the
                // CTA. For example, S4 shows only the name, separator, sponsored label and
                // chevron.
                val b = binding.inner
                // A view holds a single OnClickListener, so this replaces whatever an earlier bind
                // set on the same root.
                b.rootContainer.setOnClickListener(clickHandler)

                // Brand icon visibility: S1 and S2 only
                val showBrandIcon = templateId in listOf(AdTemplateId.S1, AdTemplateId.S2)
                setVisible(b.brandIcon, showBrandIcon)
                if (showBrandIcon) {
                    // The icon is loaded only when shown, so hidden icons start no Coil request.
                    loadBrandIcon(b.brandIcon, ad.data.advertiserIconUrl, theme.colors, context)
                }

                // Brand name
                applyTypography(b.brandName, theme.typography.brandName)
                b.brandName.setTextColor(theme.colors.brandText)
                b.brandName.text = ad.data.advertiserName

                // Brand separator (always bound)
                applyTypography(b.brandSeparator, theme.typography.sponsoredLabel)
                // The separator gets style and color but no text, so its content comes from the
                // layout.
                b.brandSeparator.setTextColor(theme.colors.sponsoredLabelText)

                // Sponsored label
                applyTypography(b.sponsoredLabel, theme.typography.sponsoredLabel)
                b.sponsoredLabel.setTextColor(theme.colors.sponsoredLabelText)
                b.sponsoredLabel.text = ad.data.sponsoredLabel

                // Description visibility: S1 and S3 only
                val showDescription = templateId in listOf(AdTemplateId.S1, AdTemplateId.S3)
                setVisible(b.description, showDescription)
                if (showDescription) {
                    applyTypography(b.description, theme.typography.description)
                    b.description.setTextColor(theme.colors.descriptionText)
                    b.description.text = ad.data.description
                }

                // CTA visibility: S5 only
                val showCta = templateId == AdTemplateId.S5
                // CTA and chevron share one flag, so exactly one of them is VISIBLE in every Small
                // template.
                setVisible(b.ctaContainer, showCta)
                if (showCta) {
                    // styleCta takes the text view before the container, the reverse
                    // argument order of styleBadge.
                    styleCta(b.ctaButton, b.ctaContainer, theme)
                    b.ctaButton.text = ad.data.callToAction
                }

                // Chevron: shown only when CTA is hidden (mutually exclusive)
                setVisible(b.chevron, !showCta)
                if (!showCta) {
                    // The tint is set only when the chevron is shown; a hidden chevron keeps
                    // whatever tint it had before.
                    b.chevron.imageTintList = ColorStateList.valueOf(theme.colors.chevronIconTint)
                }
            }

            is TemplateBinding.SmallPlus -> {
                // SmallPlus covers SP1 through SP14. Every optional part is decided from
                // overlapping id lists, worked out in the comments below.
                val b = binding.inner
                b.rootContainer.setOnClickListener(clickHandler)

                // Brand icon visibility: SP1, SP2, SP3, SP4, SP5, SP11, SP12
                val showBrandIcon = templateId in listOf(
                    AdTemplateId.SP1, AdTemplateId.SP2, AdTemplateId.SP3, AdTemplateId.SP4,
                    AdTemplateId.SP5, AdTemplateId.SP11, AdTemplateId.SP12
                )
                // The icon shows for SP1 to SP5, SP11 and SP12; SP6 to SP10, SP13 and SP14 hide
                // it.
                setVisible(b.brandIcon, showBrandIcon)
                if (showBrandIcon) {
                    loadBrandIcon(b.brandIcon, ad.data.advertiserIconUrl, theme.colors, context)
                }

                // SP1, SP2, SP4, SP6, SP9, SP12, SP13
                val isBrandRowSeparated = templateId in listOf(
                    AdTemplateId.SP1, AdTemplateId.SP2, AdTemplateId.SP4, AdTemplateId.SP6,
                    AdTemplateId.SP9, AdTemplateId.SP12, AdTemplateId.SP13
                )

                // Separated brand row: SP1, SP6, SP7, SP12, SP13, SP14
                val showTitleTop = templateId in listOf(
                    AdTemplateId.SP1, AdTemplateId.SP6, AdTemplateId.SP7,
                    AdTemplateId.SP12, AdTemplateId.SP13, AdTemplateId.SP14
                )

                // Title at top: SP2 and the separated-row templates of the first list
                val showTitle = (isBrandRowSeparated && templateId == AdTemplateId.SP2) ||
                        (isBrandRowSeparated && showTitleTop)

                // Worked flags: isBrandRowSeparated is {SP1, SP2, SP4, SP6, SP9, SP12, SP13} and
                // showTitleTop is {SP1, SP6, SP7, SP12, SP13, SP14}. showTitle is their overlap
                // plus SP2, i.e. SP1, SP2, SP6, SP12 and SP13. bindBrandRows then uses the
                // badge-name header for SP2, the row header for the showTitleTop set, and the
                // column header for SP3, SP4, SP5, SP8, SP9, SP10 and SP11.
                bindBrandRows(
                    b.brandRow, b.brandColumn,
                    b.brandNameBadge, b.brandNameRow, b.brandSeparatorRow,
                    b.sponsoredLabelRow,
                    b.brandNameCol, b.sponsoredLabelCol,
                    b.titleTop,
                    ad, theme,
                    isBadgeName = templateId == AdTemplateId.SP2,
                    isSeparatedRow = showTitleTop,
                    showTitle = showTitle
                )

                // Sponsored badge: SP2 only
                val showBadge = templateId == AdTemplateId.SP2
                // Both the badge and the badge-name header key on SP2, so the advertiser name
                // stands alone while the badge carries badgeLabel.
                setVisible(b.badgeContainer, showBadge)
                if (showBadge) {
                    b.badgeText.text = ad.data.badgeLabel
                    // styleBadge sets only background, typography and color, never text, so
                    // setting the text first does not affect the result.
                    styleBadge(b.badgeContainer, b.badgeText, theme)
                }

                // CTA button: SP11, SP12, SP13, SP14
                val showCtaContainer = templateId in listOf(
                    AdTemplateId.SP11, AdTemplateId.SP12, AdTemplateId.SP13, AdTemplateId.SP14
                )

                // Chevron: shown when neither CTA nor badge is shown
                val showChevron = when {
                    // The CTA wins over the badge, and with neither the chevron shows. Result: the
                    // chevron appears for SP1 and SP3 to SP10, and is hidden for SP2 and SP11 to
                    // SP14.
                    showCtaContainer -> false
                    else -> !showBadge
                }
                setVisible(b.chevron, showChevron)
                if (showChevron) {
                    b.chevron.imageTintList = ColorStateList.valueOf(theme.colors.chevronIconTint)
                }

                // Bottom row: description / title (bottom) / CTA
                val showDescription = templateId in listOf(
                    AdTemplateId.SP1, AdTemplateId.SP2, AdTemplateId.SP3, AdTemplateId.SP6,
                    AdTemplateId.SP7, AdTemplateId.SP8, AdTemplateId.SP11, AdTemplateId.SP12,
                    AdTemplateId.SP13, AdTemplateId.SP14
                )
                // The bottom row is hidden only when it would hold nothing: SP5 and SP10 are in
                // none of the three sets.
                val showBottomRow = showDescription || isBrandRowSeparated || showCtaContainer
                setVisible(b.bottomRow, showBottomRow)
                if (showBottomRow) {
                    // Title bottom: SP4 and SP9
                    val showTitleBottom = isBrandRowSeparated && !showDescription
                            && templateId != AdTemplateId.SP2 && !showTitleTop
                    // showTitleBottom works out to SP4 and SP9. Removing the description templates
                    // from the separated set leaves SP4 and SP9, and neither is SP2 nor in
                    // showTitleTop.
                    setVisible(b.description, showDescription)
                    if (showDescription) {
                        applyTypography(b.description, theme.typography.description)
                        b.description.setTextColor(theme.colors.descriptionText)
                        // Two lines for SP3, SP7, SP11, SP14, one otherwise
                        b.description.maxLines = if (templateId in listOf(
                                AdTemplateId.SP3, AdTemplateId.SP7, AdTemplateId.SP11, AdTemplateId.SP14
                            )
                        ) 2 else 1
                        b.description.text = ad.data.description
                    }
                    setVisible(b.titleBottom, showTitleBottom)
                    if (showTitleBottom) {
                        applyTypography(b.titleBottom, theme.typography.title)
                        b.titleBottom.setTextColor(theme.colors.titleText)
                        b.titleBottom.text = ad.data.title
                    }
                    // SP11 to SP14 always reach this point, because membership in showCtaContainer
                    // alone makes the bottom row visible.
                    setVisible(b.ctaContainer, showCtaContainer)
                    if (showCtaContainer) {
                        styleCta(b.ctaButton, b.ctaContainer, theme)
                        b.ctaButton.text = ad.data.callToAction
                    }
                }
            }

            is TemplateBinding.SmallPlusExtended -> {
                // SmallPlusExtended always shows the square image, then takes one of two paths:
                // standalone (SPE6, SPE7) or content mode (SPE1 to SPE5).
                val b = binding.inner
                // Clicks go on contentRoot here, not on rootContainer as in the other bindings.
                b.contentRoot.setOnClickListener(clickHandler)

                // Always visible: square image (100dp × match_parent) — rounded left corners (8dp left, 0dp right)
                setVisible(b.mainImage, true)
                // The 100dp width is truncated to whole pixels. New LinearLayout.LayoutParams
                // replace the inflated ones on every bind, which drops any margins or weight they
                // carried.
                val widthPx = dpToPx(context, 100f)
                b.mainImage.layoutParams =
                    LinearLayout.LayoutParams(widthPx, LinearLayout.LayoutParams.MATCH_PARENT)
                // A null URL becomes empty, and an empty URL starts no load.
                val squareUrl = ad.data.squareImageUrl ?: ""
                if (squareUrl.isNotEmpty()) {
                    // r is the 8dp radius truncated to whole pixels, e.g. 21f at density 2.625.
                    // Coil's four-value constructor is topLeft, topRight, bottomLeft, bottomRight,
                    // so (r, 0, r, 0) rounds only the left edge.
                    val r = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8f,
                        context.resources.displayMetrics
                    ).toInt().toFloat()
                    b.mainImage.load(squareUrl) {
                        transformations(RoundedCornersTransformation(r, 0f, r, 0f))
                    }
                }

                // Standalone path: SPE6 (chevron), SPE7 (CTA)
                if (templateId == AdTemplateId.SPE6 || templateId == AdTemplateId.SPE7) {
                    // isBadgePath is true for SPE7, which shows the CTA pill; SPE6 shows the
                    // chevron. Both use the column brand header with no top title.
                    val isBadgePath = templateId == AdTemplateId.SPE7
                    // The content-mode parts are hidden, so a view bound before with SPE1 to SPE5
                    // shows none of the earlier ad's icon, badge or bottom texts.
                    setVisible(b.brandIcon, false)
                    setVisible(b.badgeContainer, false)
                    setVisible(b.titleBottom, false)
                    setVisible(b.description, false)

                    // Brand names
                    bindBrandSmallPlusExtended(
                        b, ad, theme,
                        isBadgeName = false,
                        isSeparatedRow = false,
                        showTitle = false
                    )

                    // CTA container replaces trailing chevron (mutually exclusive)
                    setVisible(b.chevron, !isBadgePath)
                    // The chevron and the CTA container flip on the same flag, so exactly one of
                    // them is VISIBLE.
                    if (!isBadgePath) {
                        b.chevron.imageTintList = ColorStateList.valueOf(theme.colors.chevronIconTint)
                    }
                    setVisible(b.ctaContainer, isBadgePath)
                    if (isBadgePath) {
                        styleCta(b.ctaButton, b.ctaContainer, theme)
                        b.ctaButton.text = ad.data.callToAction
                    }
                } else {
                    // Content mode — SPE1, SPE2, SPE3, SPE4, SPE5

                    // Brand icon visibility: SPE1, SPE2, SPE3
                    val showBrandIcon = templateId in listOf(
                        AdTemplateId.SPE1, AdTemplateId.SPE2, AdTemplateId.SPE3
                    )
                    // The brand icon shows for SPE1 to SPE3 only; SPE4 and SPE5 hide it.
                    setVisible(b.brandIcon, showBrandIcon)
                    if (showBrandIcon) {
                        loadBrandIcon(b.brandIcon, ad.data.advertiserIconUrl, theme.colors, context)
                    }

                    // Badge: SPE1 only
                    val showBadge = templateId == AdTemplateId.SPE1
                    // Brand header choice: SPE1 gets the badge-name header, SPE4 and SPE5 the row,
                    // and SPE2 and SPE3 the column. A top title appears on SPE1 and SPE4.
                    val isSeparatedRow = templateId in listOf(AdTemplateId.SPE4, AdTemplateId.SPE5)
                    val showTitle = templateId in listOf(AdTemplateId.SPE1, AdTemplateId.SPE4)

                    // Brand names
                    bindBrandSmallPlusExtended(
                        b, ad, theme,
                        isBadgeName = showBadge,
                        isSeparatedRow = isSeparatedRow,
                        showTitle = showTitle
                    )

                    // Badge container (trailing, replaces chevron)
                    setVisible(b.badgeContainer, showBadge)
                    // Only SPE1 shows the trailing badge, and the chevron below takes the opposite
                    // flag.
                    if (showBadge) {
                        b.badgeText.text = ad.data.badgeLabel
                        styleBadge(b.badgeContainer, b.badgeText, theme)
                    }

                    // Chevron: hidden when badge shown (mutually exclusive)
                    setVisible(b.chevron, !showBadge)
                    if (!showBadge) {
                        b.chevron.imageTintList = ColorStateList.valueOf(theme.colors.chevronIconTint)
                    }
                    // The CTA belongs to SPE7 alone, so a view bound before with SPE7 drops it.
                    setVisible(b.ctaContainer, false)

                    // Bottom row: spacer / title / description
                    val showDescription = templateId in listOf(
                        AdTemplateId.SPE1, AdTemplateId.SPE3, AdTemplateId.SPE4, AdTemplateId.SPE5
                    )
                    // Exactly one of title-bottom (SPE2) and description (SPE1, SPE3, SPE4, SPE5)
                    // applies, so showSpacer is true for every content-mode template.
                    val showTitleBottom = templateId == AdTemplateId.SPE2
                    val showSpacer = showTitleBottom || showDescription
                    setVisible(b.spacer, showSpacer)

                    // Title at bottom: SPE2 only
                    setVisible(b.titleBottom, showTitleBottom)
                    if (showTitleBottom) {
                        applyTypography(b.titleBottom, theme.typography.title)
                        b.titleBottom.setTextColor(theme.colors.titleText)
                        b.titleBottom.text = ad.data.title
                    }
                    setVisible(b.description, showDescription)
                    if (showDescription) {
                        applyTypography(b.description, theme.typography.description)
                        b.description.setTextColor(theme.colors.descriptionText)
                        // SPE5 allows two description lines; SPE1, SPE3 and SPE4 allow one.
                        b.description.maxLines = if (templateId == AdTemplateId.SPE5) 2 else 1
                        b.description.text = ad.data.description
                    }
                }
            }

            is TemplateBinding.Medium -> {
                // Medium has no optional parts. The icon, name, badge, title, description and CTA
                // are all bound unconditionally, and no visibility is changed.
                val b = binding.inner
                b.rootContainer.setOnClickListener(clickHandler)

                // Unlike the other branches, the icon is loaded without a setVisible call, so it
                // keeps the layout's visibility.
                loadBrandIcon(b.brandIcon, ad.data.advertiserIconUrl, theme.colors, context)

                applyTypography(b.brandName, theme.typography.brandName)
                b.brandName.setTextColor(theme.colors.brandText)
                b.brandName.text = ad.data.advertiserName

                // The badge is always filled and styled here, whatever the template id.
                b.badgeText.text = ad.data.badgeLabel
                styleBadge(b.badgeContainer, b.badgeText, theme)

                applyTypography(b.title, theme.typography.title)
                b.title.setTextColor(theme.colors.titleText)
                b.title.text = ad.data.title

                applyTypography(b.description, theme.typography.description)
                b.description.setTextColor(theme.colors.descriptionText)
                b.description.text = ad.data.description

                styleCta(b.ctaButton, b.ctaContainer, theme)
                b.ctaButton.text = ad.data.callToAction
            }

            is TemplateBinding.Large -> {
                // Large flags worked out: L2 uses the badge-name header, L1, L5, L8 and L10 the
                // row header, and L3, L4, L6, L7 and L9 the column header. The chevron shows only
                // for L5 to L9, where neither badge nor CTA applies.
                val b = binding.inner
                b.rootContainer.setOnClickListener(clickHandler)

                // Brand icon visibility: L1, L2, L3, L4, L5, L6, L10
                val showBrandIcon = templateId in listOf(
                    AdTemplateId.L1, AdTemplateId.L2, AdTemplateId.L3, AdTemplateId.L4,
                    AdTemplateId.L5, AdTemplateId.L6, AdTemplateId.L10
                )
                // The icon shows for L1 to L6 and L10; L7 to L9 hide it.
                setVisible(b.brandIcon, showBrandIcon)
                if (showBrandIcon) {
                    loadBrandIcon(b.brandIcon, ad.data.advertiserIconUrl, theme.colors, context)
                }

                // Badge: L2 only
                val showBadge = templateId == AdTemplateId.L2

                // Brand row separated: L1, L5, L8, L10
                val brandRowSeparated = templateId in listOf(
                    AdTemplateId.L1, AdTemplateId.L5, AdTemplateId.L8, AdTemplateId.L10
                )

                // Title: L1, L2, L5, L8, L10
                val showTitle = templateId in listOf(
                    AdTemplateId.L1, AdTemplateId.L2, AdTemplateId.L5,
                    AdTemplateId.L8, AdTemplateId.L10
                )

                // Description: L1, L2, L3, L4, L7, L10
                val showDescription = templateId in listOf(
                    AdTemplateId.L1, AdTemplateId.L2, AdTemplateId.L3,
                    AdTemplateId.L4, AdTemplateId.L7, AdTemplateId.L10
                )

                // Description max lines: L4 = 1, L10 = unlimited, all others = 2
                val descMaxLines = when (templateId) {
                    AdTemplateId.L4 -> 1
                    // Int.MAX_VALUE removes the line cap, so L10's description can wrap to any
                    // length.
                    AdTemplateId.L10 -> Int.MAX_VALUE
                    else -> 2
                }

                // Hero image: L10 has none (spacer takes its place)
                val showHeroImage = templateId != AdTemplateId.L10

                // CTA: L1, L2, L3, L4, L10
                val showCta = templateId in listOf(
                    AdTemplateId.L1, AdTemplateId.L2, AdTemplateId.L3,
                    AdTemplateId.L4, AdTemplateId.L10
                )

                // Brand names
                bindBrandRows(
                    b.brandRow, b.brandColumn,
                    b.brandNameBadge, b.brandNameRow, b.brandSeparatorRow,
                    b.sponsoredLabelRow,
                    b.brandNameCol, b.sponsoredLabelCol,
                    b.title,
                    ad, theme,
                    isBadgeName = showBadge,
                    isSeparatedRow = brandRowSeparated,
                    showTitle = showTitle
                )

                // Badge
                setVisible(b.badgeContainer, showBadge)
                // The badge appears only on L2, which also uses the badge-name header, so the name
                // sits alone beside it.
                if (showBadge) {
                    b.badgeText.text = ad.data.badgeLabel
                    styleBadge(b.badgeContainer, b.badgeText, theme)
                }

                // Chevron: shown when badge and CTA are both absent
                val showChevron = !showBadge && !showCta
                setVisible(b.chevron, showChevron)
                if (showChevron) {
                    b.chevron.imageTintList = ColorStateList.valueOf(theme.colors.chevronIconTint)
                }

                // Description
                setVisible(b.description, showDescription)
                if (showDescription) {
                    applyTypography(b.description, theme.typography.description)
                    b.description.setTextColor(theme.colors.descriptionText)
                    // maxLines is set on every bind that shows a description, so a view reused
                    // across templates never keeps the previous template's limit.
                    b.description.maxLines = descMaxLines
                    b.description.text = ad.data.description
                }

                // Hero image / spacer
                setVisible(b.heroImage, showHeroImage)
                // The hero image and the spacer take opposite flags, so exactly one of them is
                // VISIBLE.
                setVisible(b.spacer, !showHeroImage)
                if (showHeroImage) {
                    // This radius rounds all four corners, unlike the left-only rounding of the
                    // extended square image.
                    val r = dpToPx(context, 8f).toFloat()
                    b.heroImage.load(ad.data.largeImageUrl ?: "") {
                        transformations(RoundedCornersTransformation(r))
                    }
                }

                // CTA
                setVisible(b.ctaContainer, showCta)
                if (showCta) {
                    styleCta(b.ctaButton, b.ctaContainer, theme)
                    b.ctaButton.text = ad.data.callToAction
                }
            }

            // Reached when the view's templateBinding was never set. The error is logged, and the
            // impression step below still runs.
            null -> {
                Logger.error(
                    "bind: templateBinding was null on adView for adId=${ad.data.adId} — this should never happen."
                )
            }
        }

        // Step 5 — Impression detection
        // Remove any existing impression listener
        adView.impressionListener?.let { adView.removeOnAttachStateChangeListener(it) }

        // One-shot listener: the first attach fires onImpression and unregisters it, and a detach
        // also unregisters it. Either way impressionListener is cleared, so the next bind has
        // nothing stale to remove.
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                onImpression()
                adView.removeOnAttachStateChangeListener(this)
                adView.impressionListener = null
            }

            override fun onViewDetachedFromWindow(v: View) {
                adView.removeOnAttachStateChangeListener(this)
                adView.impressionListener = null
            }
        }
        // The listener is stored before the attached check, so the field always refers to the one
        // this bind created until it fires or is cleared.
        adView.impressionListener = listener

        // If already attached, fire immediately; otherwise register listener
        if (adView.isAttachedToWindow) {
            // When already attached, the impression fires synchronously inside bindAd and the
            // listener is never added, so the remove call has nothing to remove.
            onImpression()
            adView.removeOnAttachStateChangeListener(listener)
            adView.impressionListener = null
        } else {
            adView.addOnAttachStateChangeListener(listener)
        }
    }

    // ─── Private helpers ──────────────────────────────────────────────────────

    private fun bindBrandRows(
        brandRow: View,
        brandColumn: View,
        brandNameBadge: TextView,
        brandNameRow: TextView,
        brandSeparatorRow: TextView,
        sponsoredLabelRow: TextView,
        brandNameCol: TextView,
        sponsoredLabelCol: TextView,
        titleTop: TextView,
        ad: VelocityNativeAd,
        theme: ResolvedTheme,
        isBadgeName: Boolean,
        isSeparatedRow: Boolean,
        showTitle: Boolean
    ) {
        // Brand name area
        when {
            // Shows exactly one of three brand headers and sets the other two containers GONE.
            // isBadgeName is checked first, so when both flags are true the badge-name header
            // wins. Only the chosen header's text views are styled and filled.
            isBadgeName -> {
                // Case 1: brand name alone
                brandRow.visibility = View.GONE
                brandColumn.visibility = View.GONE
                brandNameBadge.visibility = View.VISIBLE
                applyTypography(brandNameBadge, theme.typography.brandName)
                brandNameBadge.setTextColor(theme.colors.brandText)
                brandNameBadge.text = ad.data.advertiserName
            }
            // In the row header, the separator gets sponsoredLabel styling but keeps the text from
            // its layout.
            isSeparatedRow -> {
                // Case 2: name, separator and sponsored label in a row
                brandRow.visibility = View.VISIBLE
                brandColumn.visibility = View.GONE
                brandNameBadge.visibility = View.GONE
                applyTypography(brandNameRow, theme.typography.brandName)
                brandNameRow.setTextColor(theme.colors.brandText)
                brandNameRow.text = ad.data.advertiserName
                applyTypography(brandSeparatorRow, theme.typography.sponsoredLabel)
                brandSeparatorRow.setTextColor(theme.colors.sponsoredLabelText)
                applyTypography(sponsoredLabelRow, theme.typography.sponsoredLabel)
                sponsoredLabelRow.setTextColor(theme.colors.sponsoredLabelText)
                sponsoredLabelRow.text = ad.data.sponsoredLabel
            }
            else -> {
                // Case 3: name and sponsored label in a column
                brandRow.visibility = View.GONE
                // The column header stacks the name above the sponsored label; it is the default
                // when neither flag is set.
                brandColumn.visibility = View.VISIBLE
                brandNameBadge.visibility = View.GONE
                applyTypography(brandNameCol, theme.typography.brandName)
                brandNameCol.setTextColor(theme.colors.brandText)
                brandNameCol.text = ad.data.advertiserName
                applyTypography(sponsoredLabelCol, theme.typography.sponsoredLabel)
                sponsoredLabelCol.setTextColor(theme.colors.sponsoredLabelText)
                sponsoredLabelCol.text = ad.data.sponsoredLabel
            }
        }

        // Title top
        setVisible(titleTop, showTitle)
        // titleTop is whatever title view the caller passes: the binding's titleTop for SmallPlus
        // and SmallPlusExtended, its title for Large.
        if (showTitle) {
            applyTypography(titleTop, theme.typography.title)
            titleTop.setTextColor(theme.colors.titleText)
            titleTop.text = ad.data.title
        }
    }

    /**
     * Pulls the nine brand and title views out of the extended binding, so both SmallPlusExtended
     * paths share bindBrandRows.
     */
    private fun bindBrandSmallPlusExtended(
        b: VelocityAdSmallPlusExtendedBinding,
        ad: VelocityNativeAd,
        theme: ResolvedTheme,
        isBadgeName: Boolean,
        isSeparatedRow: Boolean,
        showTitle: Boolean
    ) {
        bindBrandRows(
            b.brandRow, b.brandColumn,
            b.brandNameBadge, b.brandNameRow, b.brandSeparatorRow,
            b.sponsoredLabelRow,
            b.brandNameCol, b.sponsoredLabelCol,
            b.titleTop,
            ad, theme,
            isBadgeName, isSeparatedRow, showTitle
        )
    }

    /**
     * Badge pill: a new rectangle with a 6dp radius, filled with sponsoredBadgeBackground,
     * replaces the container's background on every call. The text gets the badge token and color.
     */
    private fun styleBadge(container: View, textView: TextView, theme: ResolvedTheme) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(container.context, 6f).toFloat()
            setColor(theme.colors.sponsoredBadgeBackground)
        }
        container.background = drawable
        applyTypography(textView, theme.typography.sponsoredBadgeText)
        textView.setTextColor(theme.colors.sponsoredBadgeText)
    }

    /**
     * Same pill shape as styleBadge, but in CTA colors with the ctaButton token; note that the
     * text view comes first.
     */
    private fun styleCta(textView: TextView, container: View, theme: ResolvedTheme) {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(container.context, 6f).toFloat()
            setColor(theme.colors.ctaBackground)
        }
        container.background = drawable
        applyTypography(textView, theme.typography.ctaButton)
        textView.setTextColor(theme.colors.ctaText)
    }

    /**
     * Gives the icon a 1dp border in brandIconBorder with 6dp corners and clips the view to a
     * rounded outline of the same radius. It then loads url with matching rounded corners. At
     * density 3.0 that is a 3px stroke and an 18f radius. An empty url skips the load, but the
     * border is still applied.
     */
    private fun loadBrandIcon(imageView: ImageView, url: String, colors: ResolvedColors, context: Context) {
        val borderPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f,
            context.resources.displayMetrics
        ).toInt()
        val cornerPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f,
            context.resources.displayMetrics
        ).toInt().toFloat()

        imageView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerPx
            setStroke(borderPx, colors.brandIconBorder)
        }
        // Clipping to the outline keeps the drawn image inside the rounded border shape.
        imageView.clipToOutline = true
        imageView.outlineProvider = RoundedOutlineProvider(cornerPx)

        if (url.isNotEmpty()) {
            imageView.load(url) { transformations(RoundedCornersTransformation(cornerPx)) }
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden parts take no layout space and neighbors close the
     * gap.
     */
    private fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Truncates toward zero: 6dp at density 2.625 is 15.75, which gives 15px.
     */
    internal fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            context.resources.displayMetrics
        ).toInt()

    /**
     * Applies a resolved token. The typeface is set only when non-null, otherwise the current one
     * stays. Text size is in sp, so the user's font scale applies. Line height changes only when
     * lineHeightSp is positive.
     */
    private fun applyTypography(textView: TextView, token: ResolvedTypographyToken) {
        token.typeface?.let { textView.typeface = it }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, token.textSizeSp)
        if (token.lineHeightSp > 0f) {
            // Line height is converted from sp to whole pixels; for example, 20sp at a scaled
            // density of 3.0 is 60px.
            TextViewCompat.setLineHeight(
                textView,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, token.lineHeightSp,
                    textView.resources.displayMetrics
                ).toInt()
            )
        }
    }
}
