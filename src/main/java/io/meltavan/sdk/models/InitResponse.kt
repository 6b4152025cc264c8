/*
 * Holds the parsed init reply: session id and status, plus config, message and mediation settings
 * that may each be null.
 */
package io.meltavan.sdk.models

import com.google.gson.annotations.SerializedName

data class InitResponse(
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("status") val status: String,
    @SerializedName("config") val config: Map<String, Any>? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("mediationConfig") val mediationConfig: MediationConfig? = null
)
