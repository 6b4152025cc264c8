/*
 * Fields of one analytics event as sent to the events endpoint, in the order EventPayloadBuilder
 * passes them: the event code and common fields from SdkConfig, the session and the device token,
 * then the per-event fields.
 */
package io.meltavan.sdk.services.events

import io.meltavan.sdk.models.AdRequestType
import io.meltavan.sdk.models.AdSize

internal data class EventData(
    val event: String,
    val timestamp: Long,
    val appKey: String?,
    val publisherId: String?,
    val sessionId: String?,
    val os: String,
    val osVersion: String,
    val apiVersion: Int,
    val vpn: Boolean,
    val gaid: String?,
    val appset: String?,
    val lat: Boolean,
    val doNotSell: Boolean?,
    val consent: Boolean?,
    val tcfs: String?,
    val tcfac: String?,
    val tcfga: Boolean?,
    val vol: Int,
    val tz: String,
    val sim: String?,
    val mnc: String?,
    val mcc: String?,
    val platform: String,
    val sdkVersion: String,
    val language: String,
    val make: String,
    val model: String,
    val dfs: Long,
    val cont: String,
    val nett: String?,
    val carrier: String?,
    val bt: Long,
    val bundleId: String,
    val appVersion: String,
    val batl: Int,
    val duration: Long? = null,
    val errorCode: Int? = null,
    val errorReason: String? = null,
    val pluginType: String? = null,
    val pluginVersion: String? = null,
    val adUnitId: String? = null,
    val adSize: AdSize? = null,
    val adRequestType: AdRequestType? = null,
    val requestId: String? = null,
    val adNetworkName: String? = null,
)
