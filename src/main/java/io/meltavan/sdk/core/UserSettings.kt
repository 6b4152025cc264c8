/*
 * Holds the process-wide do-not-sell and consent flags; null means the value was never set.
 */
package io.meltavan.sdk.core

/**
 * User-facing boolean flags.
 *
 * Default is null (unspecified).
 */
object UserSettings {
    @Volatile
    var doNotSell: Boolean? = null

    @Volatile
    var consent: Boolean? = null
}
