/*
 * Process-wide debug switch; volatile, so a write on one thread is seen by reads on other threads.
 */
package io.meltavan.sdk.tools

internal object DebugMode {
    @JvmField
    @Volatile
    var enabled: Boolean = false
}
