/*
 * Error value of a numeric code and a message.
 */
package io.meltavan.sdk.models

data class MeltaVanError(
    val code: Int,
    val message: String
) {
    /**
     * Quoting keeps empty or padded messages visible.
     */
    override fun toString(): String = "MeltaVanError(code: $code, message: \"$message\")"
}
