package io.meltavan.sdk

/**
 * Public singleton for Velocity Ads SDK. Delegates to MeltaVanInternal.
 */
object MeltaVan : MeltaVanSdk by MeltaVanInternal
