/*
 * Resets Logger writers: clears them all, then adds one debug writer only when debug mode is
 * enabled.
 */
package io.meltavan.sdk

import io.meltavan.sdk.services.logging.DebugLogWriter
import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.DebugMode

internal class InternalInitLoggers : Runnable {
    override fun run() {
        Logger.writers.clear()
        if (DebugMode.enabled) {
            Logger.writers.add(DebugLogWriter())
        }
    }
}
