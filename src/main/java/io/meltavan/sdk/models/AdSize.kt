/*
 * Slot size sent with ad requests and events.
 */
package io.meltavan.sdk.models

enum class AdSize {
    S,
    M,
    L,
}
