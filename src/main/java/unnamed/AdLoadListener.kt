package unnamed

/**
 * Receives the state changes of the app's ads through AdLoadObserver.
 */
interface AdLoadListener {
    enum class AdState { LOADED, SHOWED, FAILED, CLOSE, NONE, CLICK }

    fun onAdStateChanged(
        state: AdState,
        position: AdSlot.AdPlacement,
        adCachePosition: AdSlot.AdCachePosition,
        type: AdSlot.AdType
    )
}
