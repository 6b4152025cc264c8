/*
 * Carries the init call body for Gson, which sends the userId property under the publisherUserId
 * key.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

data class InitRequest(
    @SerializedName("appKey") val appKey: String,
    @SerializedName("publisherUserId") val userId: String? = null,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("metadata") val metadata: RequestMetadata
)
