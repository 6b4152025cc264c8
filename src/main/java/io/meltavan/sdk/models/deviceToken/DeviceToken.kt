/*
 * Builds one TokenData snapshot of device, app, network, consent and ad-identifier state.
 * generateTokenData reads each value on its own, and most reads sit in a try/catch that logs
 * through Logger and falls back to a default (0, null, false, "none" or "UTC"), so one failing
 * system service does not abort the snapshot. Consent values are read from the default
 * SharedPreferences once and then kept in ConsentDataProvider.cachedConsent for later calls. The
 * two ad identifiers come from suspending helpers with their own timeouts, and the companion
 * object turns a cellular network type code into a constant name by reflection.
 */
package io.meltavan.sdk.models.deviceToken

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.telephony.TelephonyManager

import androidx.preference.PreferenceManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet

import io.meltavan.sdk.core.ConsentDataProvider
import io.meltavan.sdk.core.UserSettings
import io.meltavan.sdk.services.logging.Logger

import java.net.NetworkInterface
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.tasks.await

class DeviceToken {
    val deviceInfo = DeviceInfo()

    /**
     * Suspends while the advertising ID lookup (up to 1000 ms) and the App Set ID lookup (up to
     * 100 ms) run one after the other, so a call can take over a second before returning.
     */
    @SuppressLint("MissingPermission")
    suspend fun generateTokenData(context: Context): TokenData {
        val appInfo = AppInfo(context)

        // Use cached consent if available, otherwise read and cache
        val consentData = ConsentDataProvider.cachedConsent ?: run {
            // The IABTCF_gdprApplies value may be stored as a Boolean or as an Int, so both are
            // accepted. Int 1 gives true and 0 gives false, while any other Int (such as 2),
            // another type or a missing key gives null, meaning unknown.
            val gdprApplies = try {
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                when (val value = prefs.all["IABTCF_gdprApplies"]) {
                    is Boolean -> value
                    is Int -> when (value) {
                        0 -> false
                        1 -> true
                        else -> null
                    }

                    else -> null
                }
            } catch (e: Exception) {
                Logger.error("Failed to read GDPR applies flag", e)
                null
            }

            // After the first call fills the cache, this method never reads these preferences
            // again, so later consent changes are seen here only if
            // ConsentDataProvider.cachedConsent is cleared.
            ConsentDataProvider.ConsentData(
                gdprApplies = gdprApplies,
                tcfConsentString = ConsentDataProvider.readPreference(
                    context,
                    "IABTCF_TCString",
                    "TCF Consent String"
                ),
                tcfAdditionalConsent = ConsentDataProvider.readPreference(
                    context,
                    "IABTCF_AddtlConsent",
                    "TCF Additional Consent"
                )
            ).also {
                ConsentDataProvider.cachedConsent = it
            }
        }

        // Null on timeout or error, which leaves advertisingId null and makes limitAdTracking fall
        // back to true further down.
        val adInfo = getAdvertisingIdInfo(context)
        val osName = "android"
        val osVersion = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT

        // Check if VPN is active
        val vpn = try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = connectivityManager?.activeNetwork
            val capabilities = connectivityManager?.getNetworkCapabilities(activeNetwork)
            // The active network's VPN transport is checked first. Otherwise every network
            // interface is scanned for a lowercased name containing tun, ppp or pptp, so an
            // interface named "tun0" gives true. A null interface list gives false.
            if (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) {
                true
            } else {
                NetworkInterface.getNetworkInterfaces()?.asSequence()
                    ?.any { networkInterface ->
                        networkInterface.name.lowercase().let { name ->
                            name.contains("tun") || name.contains("ppp") || name.contains("pptp")
                        }
                    } ?: false
            }
        } catch (e: Exception) {
            Logger.error("Error detecting VPN status", e)
            false
        }

        // Device identifiers
        val advertisingId = adInfo?.id
        val appSetId = getAppSetId(context)
        // When no ad info is available, tracking is treated as limited.
        val limitAdTracking = adInfo?.isLimitAdTrackingEnabled ?: true

        // Settings flags
        val doNotSell = UserSettings.doNotSell
        val consent = UserSettings.consent

        // Device info
        val volumeLevel = try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (audioManager != null) {
                val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                // Music-stream volume as a truncated percentage of its maximum: 7 of 15 gives
                // 46.67, which becomes 46. A maximum of 0 returns 0 instead of dividing by zero.
                if (maxVolume > 0) (volume.toFloat() / maxVolume * 100).toInt() else 0
            } else {
                0
            }
        } catch (e: Exception) {
            Logger.error("getVolumeLevel", e)
            0
        }
        val timezone = try {
            TimeZone.getDefault().id
        } catch (e: Exception) {
            "UTC"
        }
        val simOperator = try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // An empty operator name is turned into null, so the token never carries an empty
            // string here.
            telephonyManager?.simOperatorName?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            Logger.error("SimOperator", e)
            null
        }
        val mobileNetworkCode = try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val operator = telephonyManager?.simOperator
            // simOperator holds the MCC (first three digits) followed by a two- or three-digit
            // MNC. For "310260" the MNC is "260". Strings shorter than five characters give null.
            if (operator != null && operator.length >= 5) operator.drop(3) else null
        } catch (e: Exception) {
            Logger.error("getMobileNetworkCode", e)
            null
        }
        val mobileCountryCode = try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            val operator = telephonyManager?.simOperator
            // Only three characters are needed for the country code, so "310260" gives "310",
            // while a shorter or null operator gives null.
            if (operator != null && operator.length >= 3) operator.take(3) else null
        } catch (e: Exception) {
            Logger.error("getMobileCountryCode", e)
            null
        }
        val manufacturer = Build.MANUFACTURER
        val deviceModel = Build.MODEL
        val diskFreeSize = try {
            // Bytes available to the app on the data partition, found as available blocks times
            // block size. For example, 1000 blocks of 4096 bytes gives 4,096,000.
            val stat = StatFs(Environment.getDataDirectory().path)
            stat.availableBlocksLong * stat.blockSizeLong
        } catch (e: Exception) {
            Logger.error("getDiskFreeSize", e)
            0L
        }
        val connectionType = try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val activeNetwork = connectivityManager?.activeNetwork
            val capabilities = connectivityManager?.getNetworkCapabilities(activeNetwork)
            when {
                // The order of these checks sets the priority, so a network reporting both Wi-Fi
                // and cellular is labelled "wifi". With no active network the capabilities are
                // null and the result is "none".
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> "wifi"
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> "cellular"
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> "ethernet"
                capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) == true -> "bluetooth"
                else -> "none"
            }
        } catch (e: Exception) {
            Logger.error("getConnectionType", e)
            "none"
        }
        val cellularNetworkType = try {
            // dataNetworkType is read only on API 24 or higher and only when READ_PHONE_STATE has
            // been granted at runtime. Otherwise the value is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            ) {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                telephonyManager?.let { getNetworkTypeName(it.dataNetworkType) }
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.error("getCellularNetworkType", e)
            null
        }
        val carrier = try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Uses the name of the registered network operator, which can differ from the SIM
            // operator name read above.
            telephonyManager?.networkOperatorName?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            Logger.error("getCarrier", e)
            null
        }
        val bootTime = try {
            // Wall-clock time of boot, found as current time minus time since boot. With 1,000,000
            // ms now and 400,000 ms elapsed it gives 600,000. The result shifts if the system
            // clock is changed.
            System.currentTimeMillis() - SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            Logger.error("getBootTime", e)
            0L
        }

        // App info
        val packageName = appInfo.appPackageName

        // Any exception from reading the package info is logged and gives null, which makes
        // appVersion an empty string.
        val packageInfo = try {
            // Ensure packageInfo is loaded
            appInfo.packageInfo
        } catch (e: Exception) {
            Logger.error("Failed to get version name: ${e.message}", e)
            null
        }

        // A null versionName also gives an empty string, so appVersion is never null.
        val appVersion = packageInfo?.versionName ?: ""

        // Battery info
        val batteryLevel = try {
            // Passing a null receiver returns the current sticky battery broadcast without keeping
            // a receiver registered.
            val batteryIntent =
                context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val level = batteryIntent?.getIntExtra("level", -1) ?: -1
            val scale = batteryIntent?.getIntExtra("scale", -1) ?: -1
            // Level 45 on scale 100 gives 45. Missing extras default to -1 and produce 0, as does
            // a scale of 0.
            if (level >= 0 && scale > 0) (level.toFloat() / scale * 100).toInt() else 0
        } catch (e: Exception) {
            Logger.error("getBatteryLevel", e)
            0
        }


        return TokenData(
            os = osName,
            os_version = osVersion,
            api_version = sdkVersion,
            vpn = vpn,
            gaid = advertisingId,
            appset = appSetId,
            lat = limitAdTracking,
            do_not_sell = doNotSell,
            consent = consent,
            tcfga = consentData.gdprApplies,
            tcfs = consentData.tcfConsentString,
            tcfac = consentData.tcfAdditionalConsent,
            vol = volumeLevel,
            tz = timezone,
            sim = simOperator,
            mnc = mobileNetworkCode,
            mcc = mobileCountryCode,
            make = manufacturer,
            model = deviceModel,
            dfs = diskFreeSize,
            cont = connectionType,
            nett = cellularNetworkType,
            carrier = carrier,
            bt = bootTime,
            bundle_id = packageName ?: "",
            app_version = appVersion,
            batl = batteryLevel
        )
    }


    /**
     * The blocking lookup runs on the IO dispatcher and is interrupted by the timeout after
     * 1000 ms. Any exception is caught, including that timeout, and is logged. The result is
     * then null.
     */
    private suspend fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info? {
        return try {
            withTimeout(1000L) {
                runInterruptible(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(context) }
            }
        } catch (e: Exception) {
            Logger.error("getAdvertisingIdInfo", e)
            null
        }
    }

    /**
     * Moves to the IO dispatcher and awaits the Play services task for at most 100 ms. A timeout
     * or task failure is logged and returns null.
     */
    private suspend fun getAppSetId(context: Context): String? {
        return try {
            withContext(Dispatchers.IO) {
                withTimeout(100L) {
                    val appSetIdClient = AppSet.getClient(context)
                    val appSetIdInfo = appSetIdClient.appSetIdInfo.await()
                    appSetIdInfo.id
                }
            }
        } catch (e: Exception) {
            Logger.error("getAppSetId", e)
            null
        }
    }

    companion object {

        @JvmField
        var counter = 0

        /**
         * Scans the int fields of TelephonyManager whose names start with NETWORK_TYPE_ and
         * returns the name of the first whose static value equals networkType. Fields that cannot
         * be read statically are skipped. If no field matches, a code of 99 gives
         * "NETWORK_TYPE_UNKNOWN_99".
         */
        private fun getNetworkTypeName(networkType: Int): String {
            try {
                // declaredFields has no guaranteed order, so if two constants share a value, the
                // name returned depends on reflection order.
                val fields = TelephonyManager::class.java.declaredFields
                for (field in fields) {
                    if (field.name.startsWith("NETWORK_TYPE_")
                        && field.type == Int::class.java
                    ) {
                        try {
                            val value = field.getInt(null)
                            if (value == networkType) {
                                return field.name
                            }
                        } catch (e: Exception) {
                            // Continue checking other fields
                        }
                    }
                }

            } catch (e: Exception) {
                Logger.error("getNetworkTypeName", e)
            }
            return "NETWORK_TYPE_UNKNOWN_$networkType"
        }
    }
}
