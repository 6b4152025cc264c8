/*
 * Ad template ids, read by name from the ad payload. The order matters: a view type is
 * 1308891 + ordinal, and VelocityNativeAdView sizes a template by comparing its ordinal with those
 * of SP1 and L1.
 */
package io.meltavan.sdk.models

enum class AdTemplateId {
    S1, S2, S3, S4, S5,
    SP1, SP2, SP3, SP4, SP5, SP6, SP7, SP8, SP9, SP10, SP11, SP12, SP13, SP14,
    SPE1, SPE2, SPE3, SPE4, SPE5, SPE6, SPE7,
    M1,
    L1, L2, L3, L4, L5, L6, L7, L8, L9, L10,
}
