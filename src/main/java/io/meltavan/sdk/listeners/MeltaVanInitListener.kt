package io.meltavan.sdk.listeners

import io.meltavan.sdk.models.MeltaVanError

/**
 * Interface for MeltaVan SDK initialization callbacks.
 */
interface MeltaVanInitListener {
    
    /**
     * Called when the SDK initialization completes successfully.
     */
    fun onInitSuccess()
    
    /**
     * Called when the SDK initialization fails.
     * 
     * @param error The initialization error containing details about what went wrong
     */
    fun onInitFailure(error: MeltaVanError)
}
