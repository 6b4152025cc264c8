/*
 * Checks that HashCombiner.combine adds a value to a string's hash and then multiplies, wrapping
 * on Int overflow.
 */
package io.meltavan.sdk

import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.HashCombiner

class HashCombinerTest {
    @Test
    fun combineAddsToTheHashAndMultipliesWithOverflow() {
        assertEquals(("meltavan".hashCode() + 7) * 31, HashCombiner.combine("meltavan", 7, 31))
        assertEquals(0, HashCombiner.combine("", Int.MIN_VALUE, 2))
    }
}
