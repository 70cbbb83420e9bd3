/*
 * Holds AdFinishListener registrations in a copy-on-write list; registering the same listener
 * twice keeps only one entry.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the listeners of AdFinishListener.
 */
object AdFinishObserver {
    private val listeners = CopyOnWriteArrayList<AdFinishListener>()

    fun register(listener: AdFinishListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: AdFinishListener) {
        listeners.remove(listener)
    }
}
