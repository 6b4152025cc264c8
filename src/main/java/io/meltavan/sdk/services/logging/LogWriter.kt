package io.meltavan.sdk.services.logging

/**
 * Pluggable log output strategy for [Logger].
 *
 * Each writer decides where log messages go, e.g.
 * [DebugLogWriter] → Android [android.util.Log] (logcat).
 *
 * Multiple writers can be registered simultaneously in [Logger.writers].
 * Every log call fans out to ALL registered writers; each one receives the
 * composed `MeltaVanSDK` tag and the message.
 *
 * @see Logger
 * @see DebugLogWriter
 */
internal interface LogWriter {

    /** Writes a debug-level log message. */
    fun debug(tag: String, message: String)

    /** Writes an info-level log message. */
    fun info(tag: String, message: String)

    /** Writes a warning-level log message, optionally with a [throwable]. */
    fun warn(tag: String, message: String, throwable: Throwable? = null)

    /** Writes an error-level log message, optionally with a [throwable]. */
    fun error(tag: String, message: String, throwable: Throwable? = null)
}
