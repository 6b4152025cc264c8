/*
 * Kind of ad request: a plain native ad, or a native ad rendered by the SDK as a view.
 */
package io.meltavan.sdk.models

enum class AdRequestType {
    NATIVE_AD,
    NATIVE_AD_VIEW,
}
