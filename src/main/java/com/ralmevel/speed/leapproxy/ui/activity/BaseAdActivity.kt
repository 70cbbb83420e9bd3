/*
 * Base for screens that react to ad events. It subscribes to AdFinishObserver and AdLoadObserver
 * in onCreate and unsubscribes in onDestroy, so callbacks reach it only between those two calls.
 * Incoming states are routed to empty open hooks, and subclasses override only the ones they need.
 * Load-state changes arrive with placement, cache position and type, and each hook receives them
 * reordered as cache position, placement and type.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.os.Bundle

import unnamed.AdFinishListener
import unnamed.AdFinishObserver
import unnamed.AdLoadListener
import unnamed.AdLoadObserver
import unnamed.AdSlot

open class BaseAdActivity: BaseActivity(), AdLoadListener, AdFinishListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate runs first, so the screen is already added to AppManager before it starts
        // listening.
        AdFinishObserver.register(this)
        AdLoadObserver.register(this)
    }

    override fun onDestroy() {
        // Both observers are dropped before super.onDestroy, in the same order they were
        // registered in onCreate.
        AdFinishObserver.unregister(this)
        AdLoadObserver.unregister(this)
        super.onDestroy()
    }

    override fun onAdFinishState(state: AdFinishListener.FinishState) {
        // Only FINISH triggers onAdFinish, and any other finish state is ignored.
        when (state) {
            AdFinishListener.FinishState.FINISH -> {
                 onAdFinish()
            }
            else -> {}
        }
    }

    open fun onAdFinish(){

    }

    override fun onAdStateChanged(
        state: AdLoadListener.AdState,
        position: AdSlot.AdPlacement,
        adCachePosition: AdSlot.AdCachePosition,
        type: AdSlot.AdType
    ) {
        // LOADED, SHOWED, FAILED, CLOSE and NONE each map to their own hook, and any other state
        // does nothing.
        when (state) {
            AdLoadListener.AdState.LOADED -> {
                onAdLoaded(adCachePosition, position, type)
            }

            AdLoadListener.AdState.SHOWED -> {
                onAdShown(adCachePosition, position, type)
            }

            AdLoadListener.AdState.FAILED -> {
                onAdFailed(adCachePosition, position, type)
            }

            AdLoadListener.AdState.CLOSE -> {
                onAdClosed(adCachePosition, position, type)
            }
            AdLoadListener.AdState.NONE -> {
                onAdNone(adCachePosition, position, type)
            }
            else -> {}
        }
    }

    open fun onAdNone(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ){

    }

    open fun onAdClosed(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ){

    }

    open fun onAdFailed(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ){

    }

    open fun onAdShown(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ){

    }

    open fun onAdLoaded(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ){

    }

}
