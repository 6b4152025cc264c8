/*
 * Defines a compile-time constant, so the version string is inlined wherever it is read.
 */
package io.meltavan.sdk

/**
 * Single source of truth for the SDK version string.
 */
internal object SdkVersion {
    const val VERSION = "0.4.1"
}
