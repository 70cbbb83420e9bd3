package unnamed

/**
 * Lets an element record which IndexedHeap holds it and its slot index there.
 */
interface HeapNode {

    fun getHeap(): IndexedHeap<*>?
    fun setHeap(heap: IndexedHeap<*>?)

    fun getIndex(): Int
    fun setIndex(index: Int)
}
