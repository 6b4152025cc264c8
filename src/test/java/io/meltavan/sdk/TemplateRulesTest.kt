/*
 * Binds a fixed native ad into a VelocityNativeAdView for each AdTemplateId and checks which
 * template parts end up VISIBLE or GONE for the S, SP, SPE and L families. bind swaps in the ad
 * data and returns the view's TemplateBinding. check walks one family and compares each part with
 * the set of templates that should show it. Extra loops cover rules that need a condition or a
 * maxLines value, and a final SPE sequence rebinds one view to show that visibility from a
 * previous template is reset.
 */
package io.meltavan.sdk

import android.view.View
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView
import io.meltavan.sdk.ads.nativead.VelocityNativeAdView.TemplateBinding
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.models.AdTemplateId
import io.meltavan.sdk.models.NativeAd
import io.meltavan.sdk.models.VelocityNativeAd
import io.meltavan.sdk.models.VelocityNativeAdViewRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The template visibility rules of NativeAdViewBinder, family by family. */
@RunWith(RobolectricTestRunner::class)
class TemplateRulesTest {
    /**
     * Built once on first use and shared by every bind in a test.
     */
    private val context by lazy { activity() }

    /**
     * Only the template id varies between ads, so any visibility difference comes from the
     * template. With [into], an existing view is rebound; otherwise a new view is made for the
     * ad's view type. bindAdView is expected to have set templateBinding.
     */
    private fun bind(templateId: AdTemplateId, into: VelocityNativeAdView? = null): TemplateBinding {
        val ad = VelocityNativeAd(VelocityNativeAdViewRequest.Builder(VelocityNativeAdViewSize.S).build())
        ad.data = NativeAd(
            id = "id", adId = "ad", title = "Title", description = "Description", callToAction = "Go",
            advertiserName = "Brand", sponsoredLabel = "Sponsored", badgeLabel = "Ad", advertiserIconUrl = "",
            clickUrl = "", impressionUrl = "", adTemplateId = templateId
        )
        val view = into ?: VelocityNativeAdView.create(context, ad.getViewType())
        ad.bindAdView(view)
        return view.templateBinding!!
    }

    /**
     * ids("S", 1, 2) yields {S1, S2}; valueOf throws for a name the enum lacks, so a mistyped id
     * fails the test.
     */
    private fun ids(prefix: String, vararg numbers: Int) = numbers.map { AdTemplateId.valueOf("$prefix$it") }.toSet()

    /** For every template of [family], each part is visible exactly for the templates listed with it. */
    private fun <B> check(family: Set<AdTemplateId>, rules: Map<String, Pair<(B) -> View, Set<AdTemplateId>>>, binding: (TemplateBinding) -> B) {
        // The binding lambda casts to the family's binding type, so a template bound into another
        // family fails with a cast error.
        for (templateId in family) {
            val b = binding(bind(templateId))
            for ((part, rule) in rules) {
                // The message names the part and template, as in "cta of S3". Anything other than
                // VISIBLE for a listed template, or GONE for an unlisted one, fails, INVISIBLE
                // included.
                assertEquals("$part of $templateId", if (templateId in rule.second) View.VISIBLE else View.GONE, rule.first(b).visibility)
            }
        }
    }

    @Test
    fun smallTemplates() {
        // For example, S1 shows icon, description and chevron, while S5 shows only the CTA, with
        // no chevron.
        check<TemplateBinding.Small>(ids("S", 1, 2, 3, 4, 5), mapOf(
            "icon" to ({ b: TemplateBinding.Small -> b.inner.brandIcon } to ids("S", 1, 2)),
            "description" to ({ b: TemplateBinding.Small -> b.inner.description } to ids("S", 1, 3)),
            "cta" to ({ b: TemplateBinding.Small -> b.inner.ctaContainer } to ids("S", 5)),
            "chevron" to ({ b: TemplateBinding.Small -> b.inner.chevron } to ids("S", 1, 2, 3, 4)),
        )) { it as TemplateBinding.Small }
    }

    @Test
    fun smallPlusTemplates() {
        val all = ids("SP", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)
        // Brand row and brand column never overlap and together cover every SP template except
        // SP2, which shows its brand name in the badge instead.
        check<TemplateBinding.SmallPlus>(all, mapOf(
            "icon" to ({ b: TemplateBinding.SmallPlus -> b.inner.brandIcon } to ids("SP", 1, 2, 3, 4, 5, 11, 12)),
            "badge name" to ({ b: TemplateBinding.SmallPlus -> b.inner.brandNameBadge } to ids("SP", 2)),
            "brand row" to ({ b: TemplateBinding.SmallPlus -> b.inner.brandRow } to ids("SP", 1, 6, 7, 12, 13, 14)),
            "brand column" to ({ b: TemplateBinding.SmallPlus -> b.inner.brandColumn } to ids("SP", 3, 4, 5, 8, 9, 10, 11)),
            "title top" to ({ b: TemplateBinding.SmallPlus -> b.inner.titleTop } to ids("SP", 1, 2, 6, 12, 13)),
            "badge" to ({ b: TemplateBinding.SmallPlus -> b.inner.badgeContainer } to ids("SP", 2)),
            "chevron" to ({ b: TemplateBinding.SmallPlus -> b.inner.chevron } to ids("SP", 1, 3, 4, 5, 6, 7, 8, 9, 10)),
            "bottom row" to ({ b: TemplateBinding.SmallPlus -> b.inner.bottomRow } to all - ids("SP", 5, 10)),
        )) { it as TemplateBinding.SmallPlus }
        // Only templates with a visible bottom row are checked, so SP5 and SP10 put no rule on
        // these parts.
        for (templateId in all - ids("SP", 5, 10)) {
            val b = (bind(templateId) as TemplateBinding.SmallPlus).inner
            assertEquals("$templateId", templateId in ids("SP", 4, 9), b.titleBottom.visibility == View.VISIBLE)
            assertEquals("$templateId", templateId in ids("SP", 11, 12, 13, 14), b.ctaContainer.visibility == View.VISIBLE)
            // maxLines counts only where the description shows: 2 for SP3, SP7, SP11 and SP14, and
            // 1 otherwise.
            if (b.description.visibility == View.VISIBLE) {
                assertEquals("$templateId", if (templateId in ids("SP", 3, 7, 11, 14)) 2 else 1, b.description.maxLines)
            }
        }
    }

    @Test
    fun smallPlusExtendedTemplates() {
        check<TemplateBinding.SmallPlusExtended>(ids("SPE", 1, 2, 3, 4, 5, 6, 7), mapOf(
            "image" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.mainImage } to ids("SPE", 1, 2, 3, 4, 5, 6, 7)),
            "badge name" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.brandNameBadge } to ids("SPE", 1)),
            "brand row" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.brandRow } to ids("SPE", 4, 5)),
            "brand column" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.brandColumn } to ids("SPE", 2, 3, 6, 7)),
            "title top" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.titleTop } to ids("SPE", 1, 4)),
            "chevron" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.chevron } to ids("SPE", 2, 3, 4, 5, 6)),
            "cta" to ({ b: TemplateBinding.SmallPlusExtended -> b.inner.ctaContainer } to ids("SPE", 7)),
        )) { it as TemplateBinding.SmallPlusExtended }
        // SPE6 and SPE7 stay out of this loop. Among the rest, SPE1 alone has a badge, and SPE2
        // alone has a bottom title and no description.
        for (templateId in ids("SPE", 1, 2, 3, 4, 5)) {
            val b = (bind(templateId) as TemplateBinding.SmallPlusExtended).inner
            assertEquals("$templateId", templateId in ids("SPE", 1, 2, 3), b.brandIcon.visibility == View.VISIBLE)
            assertEquals("$templateId", templateId == AdTemplateId.SPE1, b.badgeContainer.visibility == View.VISIBLE)
            assertEquals("$templateId", templateId == AdTemplateId.SPE2, b.titleBottom.visibility == View.VISIBLE)
            assertEquals("$templateId", templateId != AdTemplateId.SPE2, b.description.visibility == View.VISIBLE)
        }
        // One view rebound: a standalone template keeps none of the content parts, a content template no CTA.
        val view = VelocityNativeAdView.create(context, 1308891 + AdTemplateId.SPE1.ordinal)
        // Per the loop above, SPE1 leaves icon, badge and description visible on this view, so the
        // SPE6 bind must hide each of them again.
        bind(AdTemplateId.SPE1, view)
        val standalone = (bind(AdTemplateId.SPE6, view) as TemplateBinding.SmallPlusExtended).inner
        assertEquals(List(4) { View.GONE }, listOf(standalone.brandIcon, standalone.badgeContainer, standalone.titleBottom, standalone.description).map { it.visibility })
        // SPE7 shows the CTA, and rebinding SPE1 on the same view must hide it.
        bind(AdTemplateId.SPE7, view)
        assertEquals(View.GONE, (bind(AdTemplateId.SPE1, view) as TemplateBinding.SmallPlusExtended).inner.ctaContainer.visibility)
    }

    @Test
    fun largeTemplates() {
        val all = ids("L", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10)
        // Brand row and column are disjoint and skip L2, the only template with a badge name; L10
        // alone swaps the hero image for a spacer.
        check<TemplateBinding.Large>(all, mapOf(
            "icon" to ({ b: TemplateBinding.Large -> b.inner.brandIcon } to ids("L", 1, 2, 3, 4, 5, 6, 10)),
            "badge name" to ({ b: TemplateBinding.Large -> b.inner.brandNameBadge } to ids("L", 2)),
            "brand row" to ({ b: TemplateBinding.Large -> b.inner.brandRow } to ids("L", 1, 5, 8, 10)),
            "brand column" to ({ b: TemplateBinding.Large -> b.inner.brandColumn } to ids("L", 3, 4, 6, 7, 9)),
            "title" to ({ b: TemplateBinding.Large -> b.inner.title } to ids("L", 1, 2, 5, 8, 10)),
            "description" to ({ b: TemplateBinding.Large -> b.inner.description } to ids("L", 1, 2, 3, 4, 7, 10)),
            "badge" to ({ b: TemplateBinding.Large -> b.inner.badgeContainer } to ids("L", 2)),
            "chevron" to ({ b: TemplateBinding.Large -> b.inner.chevron } to ids("L", 5, 6, 7, 8, 9)),
            "hero image" to ({ b: TemplateBinding.Large -> b.inner.heroImage } to all - ids("L", 10)),
            "spacer" to ({ b: TemplateBinding.Large -> b.inner.spacer } to ids("L", 10)),
            "cta" to ({ b: TemplateBinding.Large -> b.inner.ctaContainer } to ids("L", 1, 2, 3, 4, 10)),
        )) { it as TemplateBinding.Large }
        // Each call binds afresh: L4 gives one line, L7 two, and L10 is unlimited (Int.MAX_VALUE).
        val maxLines = { id: AdTemplateId -> (bind(id) as TemplateBinding.Large).inner.description.maxLines }
        assertEquals(1, maxLines(AdTemplateId.L4))
        assertEquals(Int.MAX_VALUE, maxLines(AdTemplateId.L10))
        assertEquals(2, maxLines(AdTemplateId.L7))
    }
}
