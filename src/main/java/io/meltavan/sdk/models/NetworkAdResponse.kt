package io.meltavan.sdk.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

// Backend response models
data class NetworkAdResponse(
    @SerializedName("network")
    val network: String,
    @SerializedName("priority")
    val priority: Int? = null,
    @SerializedName("bidPrice")
    val bidPrice: Double? = null,
    @SerializedName("adPayload")
    val adPayload: com.google.gson.JsonObject
)
