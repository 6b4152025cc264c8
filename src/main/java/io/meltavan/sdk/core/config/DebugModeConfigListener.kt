/*
 * Listener that rebuilds loggers through reinitLoggers once remote config enables debug mode.
 */
package io.meltavan.sdk.core.config

internal class DebugModeConfigListener(val reinitLoggers: () -> Unit) : RemoteConfigListener
