/*
 * Turns one Event plus a device TokenData snapshot into an EventPayload. buildPayload reads the
 * cached SdkConfig, the publisher id and the current session id, copies every TokenData field, and
 * adds the event's own code, timestamp, error and ad-request details. It keeps no state between
 * calls, so each payload reflects the config and session values at the moment it is built.
 */
package io.meltavan.sdk.services.events

import io.meltavan.sdk.MeltaVan
import io.meltavan.sdk.MeltaVanInternal
import io.meltavan.sdk.ads.nativead.VelocityNativeAdViewSize
import io.meltavan.sdk.core.SdkConfig
import io.meltavan.sdk.core.SessionManager
import io.meltavan.sdk.models.AdSize
import io.meltavan.sdk.models.deviceToken.TokenData

import java.util.Locale

/**
 * Builds the event wire payload.
 * Merges SdkConfig and [TokenData] with per-event fields.
 */
internal class EventPayloadBuilder {

    fun buildPayload(event: Event, tokenData: TokenData): EventPayload {
        // This may be null before any config is cached. In that case appKey, pluginType and
        // pluginVersion are sent as null instead of throwing.
        val appConfig = SdkConfig.cachedConfig

        // The first thirty-six arguments are positional, so their order must match EventData's
        // constructor parameters exactly. Inserting or reordering a field shifts every later value
        // into the wrong slot, which still compiles when the types happen to line up. The language
        // falls back to "en" if reading the default Locale throws.
        val data = EventData(
            // ── Common fields (event code, SdkConfig, session, TokenData) ──
            event.eventCode.value,
            System.currentTimeMillis(),
            appConfig?.appKey,
            MeltaVanInternal.publisherId,
            SessionManager.sessionId,
            tokenData.os,
            tokenData.os_version,
            tokenData.api_version,
            tokenData.vpn,
            tokenData.gaid,
            tokenData.appset,
            tokenData.lat,
            tokenData.do_not_sell,
            tokenData.consent,
            tokenData.tcfs,
            tokenData.tcfac,
            tokenData.tcfga,
            tokenData.vol,
            tokenData.tz,
            tokenData.sim,
            tokenData.mnc,
            tokenData.mcc,
            "android",
            MeltaVan.sdkVersion,
            try { Locale.getDefault().language } catch (e: Exception) { "en" },
            tokenData.make,
            tokenData.model,
            tokenData.dfs,
            tokenData.cont,
            tokenData.nett,
            tokenData.carrier,
            tokenData.bt,
            tokenData.bundle_id,
            tokenData.app_version,
            tokenData.batl,

            // ── Per-event fields (from the event, its load config and SdkConfig) ──
            duration = event.duration,
            errorCode = event.errorCode,
            errorReason = event.errorReason,
            pluginType = appConfig?.pluginType,
            pluginVersion = appConfig?.pluginVersion,
            adUnitId = event.config?.adUnitId,
            adSize = event.config?.velocityNativeAdViewSize?.let { size ->
                when (size) {
                    // The when must cover every VelocityNativeAdViewSize value, so a new size
                    // needs a branch here. No config or no native size yields a null adSize.
                    VelocityNativeAdViewSize.S -> AdSize.S
                    VelocityNativeAdViewSize.M -> AdSize.M
                    VelocityNativeAdViewSize.L -> AdSize.L
                }
            },
            adRequestType = event.config?.adRequestType,
            requestId = event.config?.requestId,
            adNetworkName = event.networkName,
        )

        return EventPayload(data = data)
    }
}
