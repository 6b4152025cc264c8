/*
 * Keeps the latest remote config map and notifies listeners after each update, turning debug mode
 * on when the "debugMode" value reads as true.
 */
package io.meltavan.sdk.core.config

import io.meltavan.sdk.services.logging.Logger
import io.meltavan.sdk.tools.DebugMode
import java.util.concurrent.CopyOnWriteArrayList

internal object VelocityRemoteConfig {

    /**
     * Volatile so that a map swapped in on one thread is visible to other threads.
     */
    @Volatile
    internal var configValues: Map<String, Any?> = emptyMap()

    /**
     * Copy-on-write list, so iteration never fails when the list changes during a pass.
     */
    internal val listeners = CopyOnWriteArrayList<RemoteConfigListener>()

    fun updateConfig(config: Map<String, Any?>?) {
        // A null config clears all values.
        configValues = config ?: emptyMap()
        Logger.debug("", "Remote config updated with ${configValues.size} key(s)")
        notifyListeners()
    }

    private fun notifyListeners() {
        listeners.forEach { listener ->
            val debugModeListener = listener as DebugModeConfigListener
            val remote = run {
                val v = configValues["debugMode"]
                // A missing or null value gives false and a Boolean passes through; other values
                // compare as lowercase text, so "TRUE" gives true and 1 gives false.
                if (v == null) false
                else when (v) {
                    is Boolean -> v
                    else -> when (v.toString().lowercase()) {
                        "true" -> true
                        "false" -> false
                        else -> {
                            Logger.warn("[VelocityRemoteConfig] Cannot coerce '$v' for key 'debugMode' to Boolean, using default false")
                            false
                        }
                    }
                }
            }
            // Debug mode can only be switched on remotely, never off
            if (remote && !DebugMode.enabled) {
                // The flag is set first, so later listeners in the same pass skip reinitLoggers.
                DebugMode.enabled = true
                debugModeListener.reinitLoggers()
            }
        }
    }
}
