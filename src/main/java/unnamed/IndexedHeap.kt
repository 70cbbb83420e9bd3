/*
 * Implements a binary min-heap stored in a growable array. Each element records its own heap and
 * index, so it can be removed without a search. push appends and sifts up. removeAt moves the last
 * element into the hole and sifts it up or down. swap keeps each node's stored index in step with
 * its slot. peek, poll and removeNode lock on the heap itself, while push, removeAt and the sift
 * methods take no lock of their own.
 */
package unnamed

open class IndexedHeap<T> where T : Comparable<T>, T : HeapNode {
    /**
     * Volatile, so getSize and isEmpty see the latest count without taking the lock.
     */
    @Volatile
    private var _size: Int = 0
    @JvmField
    var heap: Array<T?>? = null

    fun getSize(): Int {
        return _size
    }

    fun isEmpty(): Boolean {
        return getSize() == 0
    }

    /**
     * Slot 0 holds the smallest element. The result is null when the heap is empty or no array has
     * been allocated yet.
     */
    fun peekTop(): T? {
        return heap?.get(0)
    }

    fun push(node: T) {
        // A node that already belongs to a heap is rejected only when assertions are enabled.
        if (assertionsEnabled() && node.getHeap() != null) throw AssertionError()
        node.setHeap(this)
        val a = ensureCapacity()
        val i = getSize()
        setSize(i + 1)
        a[i] = node
        node.setIndex(i)
        siftUp(i)
    }

    fun peek(): T? = synchronized(this) {
        peekTop()
    }

    /**
     * The first call allocates 4 slots, and a full array doubles, so capacity grows 4, 8, 16.
     * Slots beyond the size stay null.
     */
    fun ensureCapacity(): Array<T?> {
        val heap = heap
        if (heap == null) {
            val newHeap = arrayOfNulls<HeapNode>(4) as Array<T?>
            this.heap = newHeap
            return newHeap
        } else if (getSize() >= heap.size) {
            val newHeap = heap.copyOf(getSize() * 2)
            this.heap = newHeap
            return newHeap
        }
        return heap
    }

    fun removeNode(node: T): Boolean {
        synchronized(this) {
            // A null heap means the node was never pushed or was already removed, so false is
            // returned and nothing changes.
            if (node.getHeap() == null) return false
            val index = node.getIndex()
            if (assertionsEnabled() && index < 0) throw AssertionError()
            removeAt(index)
            return true
        }
    }

    /**
     * Example: with size 5, removeAt(1) drops the size to 4 and swaps slots 1 and 4. If the new
     * a[1] is smaller than a[0], it swaps up and sifts from 0; otherwise it sifts down. The node
     * now in slot 4 is detached (heap null, index -1) and its slot is cleared. Removing the last
     * slot skips all moving.
     */
    fun removeAt(i: Int): T {
        if (assertionsEnabled() && getSize() <= 0) throw AssertionError()
        val a = heap!!
        setSize(getSize() - 1)
        if (i < getSize()) {
            swap(i, getSize())
            val p = (i - 1) / 2
            if (i > 0 && a[i]!!.compareTo(a[p]!!) < 0) {
                swap(i, p)
                siftUp(p)
            } else {
                siftDown(i)
            }
        }
        val node = a[getSize()]!!
        if (assertionsEnabled() && node.getHeap() != this) throw AssertionError()
        node.setHeap(null)
        node.setIndex(-1)
        a[getSize()] = null
        return node
    }

    fun poll(): T? = synchronized(this) {
        if (getSize() > 0) {
            removeAt(0)
        } else {
            null
        }
    }

    fun setSize(i: Int) {
        _size = i
    }

    /**
     * Picks the smaller child, preferring the left one on ties, and stops once the parent is not
     * greater than that child or has no children.
     */
    fun siftDown(i: Int) {
        var current = i
        while (true) {
            val li = current * 2 + 1
            if (li >= getSize()) return
            val a = heap!!
            val ri = li + 1
            var mi = li
            if (ri < getSize() && a[ri]!!.compareTo(a[li]!!) < 0) {
                mi = ri
            }
            if (a[current]!!.compareTo(a[mi]!!) > 0) {
                swap(current, mi)
                current = mi
            } else {
                return
            }
        }
    }

    /**
     * Moves the element up while its parent is strictly greater; equal keys stay in place.
     */
    fun siftUp(i: Int) {
        var current = i
        while (current > 0) {
            val a = heap!!
            val p = (current - 1) / 2
            if (a[p]!!.compareTo(a[current]!!) > 0) {
                swap(current, p)
                current = p
            } else {
                return
            }
        }
    }

    /**
     * After exchanging two slots, it writes each node's new index back so removeNode can find it
     * later.
     */
    fun swap(i: Int, j: Int) {
        val a = heap!!
        val rsI = a[j]!!
        val rsJ = a[i]!!
        a[i] = rsI
        a[j] = rsJ
        rsI.setIndex(i)
        rsJ.setIndex(j)
    }
}
