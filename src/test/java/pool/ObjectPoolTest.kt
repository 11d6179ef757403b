package pool

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class ObjectPoolTest {
    @Test
    fun acquiresLastReleasedFirstAndDropsWhenFull() {
        val pool = ObjectPool(2)
        pool.release("a")
        pool.release("b")
        pool.release("c")
        assertEquals(listOf("b", "a", null), List(3) { pool.acquire() })
    }

    @Test
    fun refusesPooledInstanceFullPoolAndSizeBelowOne() {
        val pool = ObjectPool(1)
        pool.tryRelease("a")
        assertThrows(IllegalStateException::class.java) { pool.tryRelease("a") }
        assertFalse(pool.tryRelease("b"))
        assertThrows(IllegalArgumentException::class.java) { ObjectPool(0) }
    }
}
