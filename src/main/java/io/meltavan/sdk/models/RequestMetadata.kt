/*
 * Request context serialized by Gson; every field but mobileMetadata has a default, so callers
 * need supply only that one.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName
import java.util.TimeZone

/**
 * The timestamp and timezone defaults are evaluated at each construction, not once.
 */
data class RequestMetadata(
    @SerializedName("platform")
    val platform: String = "android",
    @SerializedName("sdkVersion")
    val sdkVersion: String = "1.0.0",
    @SerializedName("language")
    val language: String = "en",
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis(),
    @SerializedName("timezone")
    val timezone: String = java.util.TimeZone.getDefault().id,
    @SerializedName("mobileMetadata")
    val mobileMetadata: MobileMetadata
)
