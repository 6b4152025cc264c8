/*
 * Parsed reply of the ad load call: the auction's request id, the waterfall of networks with their
 * ad payloads, and the auction metadata. Gson fills the fields; callers read them through the
 * methods below.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

class AdResponse(
    @SerializedName("requestId") private val requestId: String? = null,
    @SerializedName("waterfall") private val waterfall: List<NetworkAdResponse>? = null,
    @SerializedName("auctionMetadata") private val auctionMetadata: AuctionMetadata? = null
) {
    fun getRequestId(): String? = requestId

    fun hasWaterfall(): Boolean = waterfall != null

    fun getWaterfall(): List<NetworkAdResponse>? = waterfall

    fun getAuctionMetadata(): AuctionMetadata? = auctionMetadata
}
