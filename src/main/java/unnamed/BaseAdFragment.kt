/*
 * Registers with AdLoadObserver from onCreate to onDestroy and turns each dispatched ad state into
 * a call to one empty hook. The observer sends to every listener, so the hooks receive events for
 * all placements and cache positions and must filter for their own.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The fragment twin of BaseAdActivity: while it lives, each ad state reaches one hook, which
 * subclasses override as they need.
 */
open class BaseAdFragment : Fragment(), AdLoadListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate means events still arrive while the fragment is stopped;
        // addIfAbsent keeps a repeated registration from doubling them.
        AdLoadObserver.register(this)
    }

    override fun onDestroy() {
        // Without this the observer's list would keep calling a destroyed fragment.
        AdLoadObserver.unregister(this)
        super.onDestroy()
    }

    override fun onAdStateChanged(
        state: AdLoadListener.AdState,
        position: AdSlot.AdPlacement,
        adCachePosition: AdSlot.AdCachePosition,
        type: AdSlot.AdType
    ) {
        // The hooks take the cache position before the placement, the reverse of this method's
        // order; CLICK reaches no hook.
        when (state) {
            AdLoadListener.AdState.LOADED -> onAdLoaded(adCachePosition, position, type)
            AdLoadListener.AdState.SHOWED -> onAdShown(adCachePosition, position, type)
            AdLoadListener.AdState.FAILED -> onAdFailed(adCachePosition, position, type)
            AdLoadListener.AdState.CLOSE -> onAdClosed(adCachePosition, position, type)
            AdLoadListener.AdState.NONE -> onAdNone(adCachePosition, position, type)
            else -> {}
        }
    }

    open fun onAdNone(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    open fun onAdClosed(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    open fun onAdFailed(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    open fun onAdShown(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    open fun onAdLoaded(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}
}
