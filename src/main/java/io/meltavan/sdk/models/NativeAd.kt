/*
 * Immutable value holding a native ad's text fields and its asset, click and impression URLs.
 */
package io.meltavan.sdk.models

/**
 * Only the two image URLs and adTemplateId are nullable, and each defaults to null.
 */
data class NativeAd(
    val id: String,
    val adId: String,
    val title: String,
    val description: String,
    val callToAction: String,
    val advertiserName: String,
    val sponsoredLabel: String,
    val badgeLabel: String,
    val advertiserIconUrl: String,
    val largeImageUrl: String? = null,
    val squareImageUrl: String? = null,
    val clickUrl: String,
    val impressionUrl: String,
    val adTemplateId: AdTemplateId? = null
)
