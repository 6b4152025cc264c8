/*
 * Body of the ad load call, built by RequestBuilder.createAdRequest and serialized by Gson.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Gson writes each property under its SerializedName key and by default leaves out null ones, so
 * the nullable fields are sent only when set; BidderApiServiceTest builds one directly with most
 * of them null.
 */
data class AdRequest(
    @SerializedName("appKey") val appKey: String,
    @SerializedName("appId") val appId: String?,
    @SerializedName("conversationId") val conversationId: String,
    @SerializedName("prompt") val prompt: String?,
    @SerializedName("aiResponse") val aiResponse: String?,
    @SerializedName("history") val history: List<Map<String, Any?>>?,
    @SerializedName("additionalContext") val additionalContext: String?,
    @SerializedName("slotId") val slotId: String?,
    @SerializedName("slot") val slot: AdSize?,
    @SerializedName("type") val type: AdRequestType,
    @SerializedName("bids") val bids: Map<String, String>,
    @SerializedName("metadata") val metadata: RequestMetadata
)
