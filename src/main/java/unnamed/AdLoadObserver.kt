package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one path by which ad state changes reach the screens; listeners are called on the main
 * thread.
 */
object AdLoadObserver {
    private val listeners = CopyOnWriteArrayList<AdLoadListener>()
    private val main = Handler(Looper.getMainLooper())

    fun register(listener: AdLoadListener) {
        listeners.addIfAbsent(listener)
    }

    fun unregister(listener: AdLoadListener) {
        listeners.remove(listener)
    }

    fun dispatch(
        state: AdLoadListener.AdState,
        position: AdSlot.AdPlacement,
        adCachePosition: AdSlot.AdCachePosition,
        type: AdSlot.AdType
    ) {
        main.post { listeners.forEach { it.onAdStateChanged(state, position, adCachePosition, type) } }
    }
}
