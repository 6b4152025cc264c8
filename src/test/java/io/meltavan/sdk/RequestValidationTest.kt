/*
 * Checks builder validation. A blank app key is rejected. History made of nested maps, lists,
 * numbers, strings and booleans comes back equal, while any other value type makes build throw.
 */
package io.meltavan.sdk

import io.meltavan.sdk.models.MeltaVanInitRequest
import io.meltavan.sdk.models.VelocityNativeAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RequestValidationTest {
    @Test
    fun initRequestRejectsABlankKey() {
        assertThrows(IllegalArgumentException::class.java) { MeltaVanInitRequest.Builder("  ").build() }
    }

    @Test
    fun adRequestRejectsAnUnsupportedHistoryValueAndCopiesTheRest() {
        val nested = listOf(mapOf<String, Any>("role" to "user", "meta" to mapOf("n" to 1, "tags" to listOf("a", true))))
        assertEquals(nested, VelocityNativeAdRequest.Builder().withConversationHistory(nested).build().conversationHistory)
        // Any() is a plain object, none of the accepted value types.
        val bad = listOf(mapOf<String, Any>("role" to "user", "meta" to listOf(Any())))
        assertThrows(IllegalArgumentException::class.java) { VelocityNativeAdRequest.Builder().withConversationHistory(bad).build() }
    }
}
