/*
 * Holds device, app, consent and network attributes as one immutable record, where each property's
 * @SerializedName fixes the JSON key Gson reads and writes for it. The Kotlin property names match
 * those keys, so the key and the property name are the same.
 */
package io.meltavan.sdk.models.deviceToken

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode, toString and copy cover every field, so copy can change
 * one value while keeping the rest. The non-nullable fields, such as os, tz, make, model, dfs,
 * cont, bt, bundle_id and batl, must be supplied when constructing it from Kotlin. Identifiers,
 * consent flags and carrier details are nullable, so they can be left absent.
 */
data class TokenData(
    /**
     * Device Operating System / Platform.
     */
    @SerializedName("os") val os: String,
    /**
     * Device Operating System version.
     */
    @SerializedName("os_version") val os_version: String,
    /**
     * Integer representing version of the operating system API level.
     */
    @SerializedName("api_version") val api_version: Int,
    /**
     * Flag indicating if there is a VPN connection active on the device.
     */
    @SerializedName("vpn") val vpn: Boolean,
    /**
     * IFA value from Google Advertising.
     */
    @SerializedName("gaid") val gaid: String?,
    /**
     * App Set ID advertising identifier from Google.
     */
    @SerializedName("appset") val appset: String?,
    /**
     * Limit Ad Tracking.
     */
    @SerializedName("lat") val lat: Boolean,
    @SerializedName("do_not_sell") val do_not_sell: Boolean?,
    @SerializedName("consent") val consent: Boolean?,
    /**
     * TCF confirmation if the user consents to use of the Google Ad Tech vendors in their consent string.
     */
    @SerializedName("tcfga") val tcfga: Boolean?,
    @SerializedName("tcfs") val tcfs: String?,
    /**
     * Set of IAB Ad Technology Providers (ATPs) that have a provider ID in the AC string.
     * This is used to convey the ATPs Additional Consented Providers.
     */
    @SerializedName("tcfac") val tcfac: String?,
    /**
     * Speaker volume on the device.
     */
    @SerializedName("vol") val vol: Int,
    @SerializedName("tz") val tz: String,
    @SerializedName("sim") val sim: String?,
    /**
     * MNC number corresponding to network operator.
     */
    @SerializedName("mnc") val mnc: String?,
    /**
     * MCC number corresponding to network operator.
     */
    @SerializedName("mcc") val mcc: String?,
    /**
     * Device make.
     */
    @SerializedName("make") val make: String,
    /**
     * Device model.
     */
    @SerializedName("model") val model: String,
    @SerializedName("dfs") val dfs: Long,
    @SerializedName("cont") val cont: String,
    /**
     * Connection type.
     */
    @SerializedName("nett") val nett: String?,
    /**
     * Carrier Supplied variable.
     */
    @SerializedName("carrier") val carrier: String?,
    @SerializedName("bt") val bt: Long,
    /**
     * Bundle ID of the app.
     */
    @SerializedName("bundle_id") val bundle_id: String,
    /**
     * App version of the app.
     */
    @SerializedName("app_version") val app_version: String,
    /**
     * Battery level.
     */
    @SerializedName("batl") val batl: Int,
)
