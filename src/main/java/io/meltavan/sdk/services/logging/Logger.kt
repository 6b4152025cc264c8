/*
 * Fans each log call out to every registered LogWriter, building the logcat tag from a fixed base
 * plus an optional suffix. The writers list is the only shared state. Until a writer is added to
 * it, every call returns immediately. All four level methods follow the same pattern and differ
 * only in which LogWriter method they call.
 */
package io.meltavan.sdk.services.logging

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Centralized logging framework for the MeltaVan SDK.
 *
 * Delegates every log call to all registered [LogWriter] instances.
 * Nothing is logged while no writer is registered.
 *
 * All logs appear under the `MeltaVanSDK` tag in logcat; a non-empty
 * tag is appended as `MeltaVanSDK-<tag>`.
 *
 * ## Usage
 *
 * ```kotlin
 * Logger.debug("EventReporter", "Reporting event")
 * Logger.info(message = "Running in production mode")
 * ```
 *
 * @see LogWriter
 * @see DebugLogWriter
 */
object Logger {
    private const val LOG_TAG = "MeltaVanSDK"

    /**
     * CopyOnWriteArrayList lets writers be added or removed while another thread is looping in a
     * log call. Each loop iterates a snapshot, so a writer added mid-call misses that message.
     */
    internal val writers = CopyOnWriteArrayList<LogWriter>()

    // ==================== Convenience Logging Methods ====================
    // These methods delegate every call to all registered LogWriter instances.
    // Each writer decides where the message goes.

    /**
     * Log a debug message.
     *
     * @param tag Tag suffix; empty logs under the base tag
     * @param message Log message
     */
    fun debug(tag: String = "", message: String) {
        // This exits early so no tag is built when nothing would receive the message.
        if (writers.isEmpty()) return
        for (writer in writers) {
            // For example, tag "EventReporter" gives "MeltaVanSDK-EventReporter", and the
            // default empty tag gives plain "MeltaVanSDK".
            val logTag = if (tag.isEmpty()) LOG_TAG else "$LOG_TAG-$tag"
            writer.debug(logTag, message)
        }
    }

    /**
     * Log an info message.
     *
     * @param tag Tag suffix; empty logs under the base tag
     * @param message Log message
     */
    fun info(tag: String = "", message: String) {
        if (writers.isEmpty()) return
        for (writer in writers) {
            val logTag = if (tag.isEmpty()) LOG_TAG else "$LOG_TAG-$tag"
            writer.info(logTag, message)
        }
    }

    /**
     * Log a warning message.
     *
     * @param tag Tag suffix; empty logs under the base tag
     * @param message Log message
     * @param throwable Optional exception to include
     */
    fun warn(tag: String = "", message: String, throwable: Exception? = null) {
        // The Exception given here is passed on as the Throwable parameter that LogWriter.warn
        // accepts.
        if (writers.isEmpty()) return
        for (writer in writers) {
            val logTag = if (tag.isEmpty()) LOG_TAG else "$LOG_TAG-$tag"
            writer.warn(logTag, message, throwable)
        }
    }

    /**
     * Log an error message.
     *
     * @param tag Tag suffix; empty logs under the base tag
     * @param message Log message
     * @param throwable Optional throwable to include
     */
    fun error(tag: String = "", message: String, throwable: Throwable? = null) {
        if (writers.isEmpty()) return
        for (writer in writers) {
            val logTag = if (tag.isEmpty()) LOG_TAG else "$LOG_TAG-$tag"
            writer.error(logTag, message, throwable)
        }
    }

    // Forms without a tag, as most callers write them; they log under the base tag.

    fun debug(message: String) = debug("", message)

    fun info(message: String) = info("", message)

    fun warn(message: String, throwable: Exception? = null) = warn("", message, throwable)

    fun error(message: String, throwable: Throwable? = null) = error("", message, throwable)

}
