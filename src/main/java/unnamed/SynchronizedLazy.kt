/*
 * Computes a value on first access and caches it, using double-checked locking on the given lock
 * or on the object itself. The volatile _value lets later reads skip the lock. The initializer is
 * dropped after use so whatever it captured can be released.
 */
package unnamed

import java.io.Serializable

internal class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    private val lock = lock ?: this

    /**
     * If the initializer throws, _value stays uninitialized and the next access runs it again.
     */
    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    /**
     * Reads the volatile field without locking, so it may report false while another thread is
     * still initializing.
     */
    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization writes a SerializedLazy holding the value, which forces initialization first.
     */
    private fun writeReplace(): Any = SerializedLazy(value)
}
