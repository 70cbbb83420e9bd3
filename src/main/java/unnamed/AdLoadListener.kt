package unnamed

/**
 * Receives the state changes of the app's ads through AdLoadObserver. By default each state but
 * CLICK goes to its hook, which takes the cache position first; screens override the hooks they need.
 */
interface AdLoadListener {
    enum class AdState { LOADED, SHOWED, FAILED, CLOSE, NONE, CLICK }

    fun onAdStateChanged(
        state: AdState,
        position: AdSlot.AdPlacement,
        adCachePosition: AdSlot.AdCachePosition,
        type: AdSlot.AdType
    ) {
        when (state) {
            AdState.LOADED -> onAdLoaded(adCachePosition, position, type)
            AdState.SHOWED -> onAdShown(adCachePosition, position, type)
            AdState.FAILED -> onAdFailed(adCachePosition, position, type)
            AdState.CLOSE -> onAdClosed(adCachePosition, position, type)
            AdState.NONE -> onAdNone(adCachePosition, position, type)
            AdState.CLICK -> {}
        }
    }

    fun onAdNone(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    fun onAdClosed(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    fun onAdFailed(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    fun onAdShown(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}

    fun onAdLoaded(adCachePosition: AdSlot.AdCachePosition, position: AdSlot.AdPlacement, type: AdSlot.AdType) {}
}
