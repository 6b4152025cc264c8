/*
 * Routes Logger output to logcat by forwarding each level to the matching android.util.Log call
 * unchanged.
 */
package io.meltavan.sdk.services.logging

import android.util.Log

/**
 * Writes log messages to Android's built-in [android.util.Log].
 *
 * Log levels map as follows:
 * - [debug] → [android.util.Log.d] (debug)
 * - [info]  → [android.util.Log.i] (info)
 * - [warn]  → [android.util.Log.w] (warning)
 * - [error] → [android.util.Log.e] (error)
 *
 * The tag it receives is already composed by [Logger].
 *
 * @see Logger
 * @see LogWriter
 */
internal class DebugLogWriter : LogWriter {

    override fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun warn(tag: String, message: String, throwable: Throwable?) {
        // The throwable overload is used only when a throwable is present, so its stack trace is
        // appended; otherwise the message is logged on its own.
        if (throwable != null) {
            Log.w(tag, message, throwable)
        } else {
            Log.w(tag, message)
        }
    }

    override fun error(tag: String, message: String, throwable: Throwable?) {
        if (throwable != null) {
            Log.e(tag, message, throwable)
        } else {
            Log.e(tag, message)
        }
    }
}
