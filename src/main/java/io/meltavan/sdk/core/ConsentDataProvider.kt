/*
 * Reads consent values from the app's default SharedPreferences and holds a volatile, process-wide
 * cache of parsed consent data. readPreference loads the whole preference map and returns the
 * value for a key only if it is a non-blank String. In every other case it logs why and returns
 * null.
 */
package io.meltavan.sdk.core

import android.content.Context
import androidx.preference.PreferenceManager
import io.meltavan.sdk.services.logging.Logger

/**
 * Provider for privacy/consent values stored in the default SharedPreferences.
 */
object ConsentDataProvider {

    /**
     * @param gdprApplies          Whether GDPR applies to this user.
     * @param tcfConsentString     IAB TCF consent string.
     * @param tcfAdditionalConsent IAB additional consent string.
     */
    data class ConsentData(
        val gdprApplies: Boolean?,
        val tcfConsentString: String?,
        val tcfAdditionalConsent: String?,
    )

    // @Volatile for safe cross-thread visibility.
    @Volatile
    internal var cachedConsent: ConsentData? = null

    /**
     * Reads [key] from the default SharedPreferences as a non-blank String.
     * Returns null when the key is missing, holds a non-String value, is blank,
     * or the read fails. [label] is used in log messages.
     */
    internal fun readPreference(context: Context, key: String, label: String): String? {
        return try {
            // When the key is missing, the return inside run exits readPreference itself, so the
            // when below only ever sees non-null values.
            val raw = PreferenceManager.getDefaultSharedPreferences(context).all[key] ?: run {
                Logger.debug("$label not found in SharedPreferences")
                return null
            }
            // Values stored under a consent key with another type are rejected, not converted; for
            // example, 1 stored as an Int yields null.
            when (raw) {
                is String -> {
                    if (raw.isBlank()) {
                        Logger.debug("$label is empty or contains only whitespace")
                        null
                    } else {
                        Logger.debug("$label found: $raw")
                        raw
                    }
                }
                else -> {
                    Logger.warn("$label has invalid type: ${raw.javaClass.simpleName}, expected String")
                    null
                }
            }
        } catch (error: Exception) {
            // Any exception thrown while reading preferences is logged and turned into null, so
            // callers never have to catch anything.
            Logger.error("Failed to read $label from SharedPreferences", error)
            null
        }
    }
}
