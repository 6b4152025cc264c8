/*
 * Builds an immutable init request holding an app key and a debug flag, which defaults to false;
 * validation happens only in build().
 */
package io.meltavan.sdk.models

class MeltaVanInitRequest private constructor(builder: Builder) {

    val appKey: String = builder.appKey
    val debug: Boolean = builder.debug

    class Builder(internal val appKey: String) {
        internal var debug: Boolean = false

        fun withDebug(debug: Boolean): Builder {
            this.debug = debug
            return this
        }

        fun build(): MeltaVanInitRequest {
            // Keys of only whitespace fail here too, with IllegalArgumentException.
            require(appKey.isNotBlank()) { "appKey must not be empty or blank" }
            return MeltaVanInitRequest(this)
        }
    }
}
