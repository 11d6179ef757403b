/*
 * Holds reusable objects in a fixed-capacity last-in, first-out stack. Releases push into slot
 * size, and acquires pop from slot size - 1, so slots 0 until size are always filled.
 */
package pool

class ObjectPool {
    val pool: Array<Any?>
    var size = 0

    @JvmOverloads
    constructor(maxSize: Int = DEFAULT_POOL_SIZE) {
        require(maxSize > 0) { "The max pool size must be > 0" }
        pool = arrayOfNulls(maxSize)
    }

    /**
     * Returns the most recently released object, or null when the pool is empty. It clears the
     * slot so the pool drops its reference.
     */
    fun acquire(): Any? {
        return if (size > 0) {
            val lastPooledIndex = size - 1
            val instance = pool[lastPooledIndex] as Any
            pool[lastPooledIndex] = null
            size--
            instance
        } else null
    }

    /**
     * Objects beyond capacity are silently discarded, and duplicates are not checked.
     */
    fun release(instance: Any?) {
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }

    /**
     * A duplicate reference makes check throw IllegalStateException. The method returns false when
     * the pool is full.
     */
    fun tryRelease(instance: Any): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                check(false) { "Already in the pool!" }
                break
            }
        }

        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }

        return false
    }

    companion object {
        private const val DEFAULT_POOL_SIZE = 256
    }
}
