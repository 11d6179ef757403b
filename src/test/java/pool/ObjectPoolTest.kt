/*
 * Checks ObjectPool's expected behavior: bounded last-in-first-out storage, with extra releases,
 * duplicate releases and a zero size all rejected.
 */
package pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ObjectPoolTest {
    @Test
    fun poolsLastInFirstOutWithinItsSize() {
        val pool = ObjectPool(2)
        assertEquals(listOf(true, true, false), listOf("a", "b", "c").map { pool.tryRelease(it) })
        // The pool is already full, so c is not kept and the three acquires give b, a, then null.
        pool.release("c")
        assertEquals(listOf("b", "a", null), List(3) { pool.acquire() })
        pool.release("a")
        assertThrows(IllegalStateException::class.java) { pool.tryRelease("a") }
        assertThrows(IllegalArgumentException::class.java) { ObjectPool(0) }
    }
}
