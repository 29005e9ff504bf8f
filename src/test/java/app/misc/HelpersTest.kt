/*
 * Pins the results of Helpers' small hash and string helpers on fixed inputs.
 */
package app.misc

import org.junit.Assert.assertEquals
import org.junit.Test

class HelpersTest {
    @Test
    fun hashCombineAddsOffsetThenMultiplies() {
        // (10 + 3) × 31 = 403: the offset is added before multiplying.
        assertEquals(403, Helpers.hashCombine(10, 3, 31))
    }

    @Test(expected = NullPointerException::class)
    fun hashCombineThrowsOnNull() {
        Helpers.hashCombine(null, 3, 31)
    }

    @Test
    fun buildStringJoinsAllFiveParts() {
        assertEquals("w3x4", Helpers.buildString("w", 3, "x", 4, "").toString())
    }

    @Test
    fun appendIntReturnsTheWholeBuilder() {
        val builder = StringBuilder("n=")
        // Both mutates the given builder and returns its whole text.
        assertEquals("n=7;", Helpers.appendInt(builder, 7, ';'))
        assertEquals("n=7;", builder.toString())
    }

    @Test
    fun concat3JoinsInOrder() {
        assertEquals("abc", Helpers.concat3("a", "b", "c"))
    }
}
