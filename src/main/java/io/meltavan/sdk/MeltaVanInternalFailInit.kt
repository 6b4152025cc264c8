/*
 * Runnable that hands one stored init error to one stored listener through onInitFailure, on
 * whichever thread runs it.
 */
package io.meltavan.sdk

import io.meltavan.sdk.listeners.MeltaVanInitListener
import io.meltavan.sdk.models.MeltaVanError

/**
 * Delivers the init-failure callback to the listener.
 */
internal class InternalFailInit(
    private val initListener: MeltaVanInitListener,
    private val initError: MeltaVanError,
) : Runnable {
    override fun run() {
        initListener.onInitFailure(initError)
    }
}
