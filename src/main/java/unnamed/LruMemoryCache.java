/*
 * Keeps key/value entries in a linked list ordered most recently used first, with a HashSet of
 * keys for quick membership checks; methods that touch them are synchronized on the cache. put
 * adds new entries at the front and evicts the tail when over maxSize; get moves the found entry
 * to the front and trims against maxEntries. Each removed entry is released, which calls recycle
 * on a key or value that implements Recyclable. A limit of -1 turns its check off.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.ListIterator;

public final class LruMemoryCache<K, V> {
    /**
     * Front of the list is the most recently used entry; the tail is the one evicted.
     */
    public final LinkedList<Entry<K, V>> entries;
    /**
     * Mirrors the keys held in entries, so get, put and remove can skip the linear list scan for
     * an absent key.
     */
    public final HashSet<K> keys;
    public volatile int maxEntries;
    public volatile int maxSize;
    /**
     * When true, put on an existing key updates the value in place without moving the entry; get
     * still moves entries to the front.
     */
    public volatile boolean skipReorder;

    public LruMemoryCache() {
        // Defaults trim to 20 entries on get and 30 on put.
        this(20, 30);
    }

    public LruMemoryCache(int maxEntries, int maxSize) {
        // Only -1 means unlimited; zero is accepted, and with maxSize 0 every put adds and then at
        // once evicts and releases the new entry.
        if (maxEntries < -1 || maxSize < -1) {
            throw new IllegalArgumentException("MemoryCache：Constructor parameter error");
        }
        this.entries = new LinkedList<>();
        this.keys = new HashSet<>();
        this.maxEntries = maxEntries;
        this.maxSize = maxSize;
        this.skipReorder = false;
    }

    public void setSkipReorder(boolean skipReorder) {
        this.skipReorder = skipReorder;
    }

    public synchronized boolean containsKey(K key) {
        return this.keys.contains(key);
    }

    public synchronized V get(K key) {
        if (this.keys.contains(key)) {
            ListIterator<Entry<K, V>> listIterator = this.entries.listIterator();
            while (listIterator.hasNext()) {
                Entry<K, V> next = listIterator.next();
                if (next.getKey().equals(key)) {
                    // After next(), previousIndex() is the found entry's position, so 0 means it
                    // is already at the front.
                    if (listIterator.previousIndex() != 0) {
                        listIterator.remove();
                        this.entries.addFirst(next);
                    }
                    // Removes at most one tail entry per call: with the defaults a put can fill 30
                    // entries, and a get on that cache drops the tail, leaving 29.
                    if (!(this.maxEntries == -1 || this.entries.size() <= this.maxEntries)) {
                        removeAt(this.entries.size() - 1);
                    }
                    return next.getValue();
                }
            }
        }
        return null;
    }

    public synchronized void put(K key, V value) {
        // A null key or value makes put do nothing.
        if (!(key == null || value == null)) {
            if (this.keys.contains(key)) {
                ListIterator<Entry<K, V>> listIterator = this.entries.listIterator();
                while (true) {
                    if (!listIterator.hasNext()) {
                        break;
                    }
                    Entry<K, V> next = listIterator.next();
                    if (next.getKey().equals(key)) {
                        // The old value is recycled before the new one is stored, unless it is
                        // the same object.
                        next.setValue(value);
                        // Index 0 means the entry is already first, so no move is needed.
                        if (!this.skipReorder && listIterator.previousIndex() != 0) {
                            listIterator.remove();
                            this.entries.addFirst(next);
                        }
                        break;
                    }
                }
            } else {
                this.keys.add(key);
                this.entries.addFirst(new Entry<>(key, value));
            }
            // Each put adds at most one entry, so one eviction holds the size at maxSize while the
            // limit is unchanged.
            if (!(this.maxSize == -1 || this.entries.size() <= this.maxSize)) {
                removeAt(this.entries.size() - 1);
            }
        }
    }

    /**
     * Out-of-range positions are ignored; an in-range entry leaves both the list and the key set,
     * then has its key and value recycled.
     */
    public synchronized void removeAt(int pos) {
        if (pos >= 0) {
            if (pos < size()) {
                Entry<K, V> remove = this.entries.remove(pos);
                this.keys.remove(remove.getKey());
                remove.release();
            }
        }
    }

    /**
     * A key not in the cache leaves it unchanged.
     */
    public synchronized void remove(K key) {
        if (this.keys.contains(key)) {
            ListIterator<Entry<K, V>> listIterator = this.entries.listIterator();
            while (true) {
                if (!listIterator.hasNext()) {
                    break;
                }
                Entry<K, V> next = listIterator.next();
                if (next.getKey().equals(key)) {
                    listIterator.remove();
                    this.keys.remove(next.getKey());
                    next.release();
                    break;
                }
            }
        }
    }

    public synchronized int size() {
        return this.entries.size();
    }

    /**
     * Key is fixed at construction; only the value can be swapped, through setValue.
     */
    public static final class Entry<K, V> {
        public final K key;
        public V value;

        public Entry(K key2, V value2) {
            this.key = key2;
            this.value = value2;
        }

        public V getValue() {
            return this.value;
        }

        public K getKey() {
            return this.key;
        }

        public final void recycleKey() {
            K k = this.key;
            if (k instanceof Recyclable) {
                ((Recyclable) k).recycle();
            }
        }

        public final void recycleValue() {
            V v = this.value;
            if (v instanceof Recyclable) {
                ((Recyclable) v).recycle();
            }
        }

        public final void recycleAll() {
            recycleKey();
            recycleValue();
        }

        public final void replaceValue(V value2) {
            // Comparing by reference keeps a put of the same object from recycling the value that
            // stays stored.
            if (value2 != this.value) {
                recycleValue();
            }
            this.value = value2;
        }

        public void setValue(V value2) {
            replaceValue(value2);
        }

        /**
         * Recycles the key first, then the value.
         */
        public void release() {
            recycleAll();
        }
    }

    public interface Recyclable {
        void recycle();
    }
}
