/*
 * Holds two process-wide nullable flags; null means the value was never set.
 */
package io.meltavan.sdk.core

/**
 * User-facing boolean flags.
 *
 * Default is null (unspecified).
 */
object UserSettings {
    @Volatile
    var settingFlagA: Boolean? = null

    @Volatile
    var settingFlagB: Boolean? = null
}
