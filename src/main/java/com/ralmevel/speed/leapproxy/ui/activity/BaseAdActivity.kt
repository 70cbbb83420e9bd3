package com.ralmevel.speed.leapproxy.ui.activity

import android.os.Bundle

import unnamed.AdFinishListener
import unnamed.AdFinishObserver
import unnamed.AdLoadListener
import unnamed.AdLoadObserver

/**
 * Listens for ad load and ad finish events for the activity's lifetime; subclasses override the
 * AdLoadListener hooks they need.
 */
open class BaseAdActivity: BaseActivity(), AdLoadListener, AdFinishListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdFinishObserver.register(this)
        AdLoadObserver.register(this)
    }

    /**
     * Unregistering here pairs with registering in onCreate, so neither observer keeps a destroyed
     * activity.
     */
    override fun onDestroy() {
        AdFinishObserver.unregister(this)
        AdLoadObserver.unregister(this)
        super.onDestroy()
    }

    override fun onAdFinishState(state: AdFinishListener.FinishState) {
        // Only FINISH reaches onAdFinish. Every other finish state is ignored.
        when (state) {
            AdFinishListener.FinishState.FINISH -> {
                 onAdFinish()
            }
            else -> {}
        }
    }

    open fun onAdFinish(){

    }
}
