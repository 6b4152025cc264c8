package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Auction metadata
 */
data class AuctionMetadata(
    @SerializedName("bids")
    val bids: Map<String, Double>? = null,

    @SerializedName("timestamp")
    val timestamp: Long? = null,

    @SerializedName("totalNetworks")
    val totalNetworks: Int? = null,

    @SerializedName("params")
    val params: Map<String, Any> = emptyMap()
)
