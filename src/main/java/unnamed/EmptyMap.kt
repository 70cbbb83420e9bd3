/*
 * Provides one shared, immutable, serializable empty map. Every query reports nothing, and its
 * views are the shared empty set and empty list.
 */
package unnamed

import java.io.Serializable

internal object EmptyMap : Map<Nothing, Nothing>, Serializable {
    private const val serialVersionUID: Long = 8246714829545688274

    /**
     * Deserialization resolves to the singleton, so identity comparisons with EmptyMap still hold
     * afterwards.
     */
    private fun readResolve(): Any = EmptyMap

    /**
     * Equal to any empty Map, whatever its class. hashCode 0 matches the sum-of-entry-hashes rule
     * for a map with no entries.
     */
    override fun equals(other: Any?): Boolean = other is Map<*, *> && other.isEmpty()
    override fun hashCode(): Int = 0
    override fun toString(): String = "{}"

    //                                   Map implementation
    override val size: Int get() = 0
    override fun isEmpty(): Boolean = true
    override fun containsKey(key: Nothing): Boolean = false
    override fun containsValue(value: Nothing): Boolean = false
    override fun get(key: Nothing): Nothing? = null
    override val entries: Set<Map.Entry<Nothing, Nothing>> get() = EmptySet
    override val keys: Set<Nothing> get() = EmptySet
    override val values: Collection<Nothing> get() = EmptyList
}
