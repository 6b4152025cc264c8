package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

/**
 * Adapter configuration
 */
data class AdapterConfig(
    @SerializedName("key")
    val key: String,

    @SerializedName("className")
    val className: String,

    @SerializedName("enabled")
    val enabled: Boolean = true,

    @SerializedName("priority")
    val priority: Int = 0,

    @SerializedName("initParams")
    val initParams: Map<String, Any> = emptyMap()
)
