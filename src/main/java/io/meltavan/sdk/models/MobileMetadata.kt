/*
 * Describes the mobile app for requests: a required bundle id plus an optional device token,
 * plugin type and version.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

data class MobileMetadata(
    @SerializedName("bundleId") val bundleId: String,
    @SerializedName("deviceToken") val deviceToken: String? = null,
    @SerializedName("pluginType") val pluginType: String? = null,
    @SerializedName("pluginVersion") val pluginVersion: String? = null
)
