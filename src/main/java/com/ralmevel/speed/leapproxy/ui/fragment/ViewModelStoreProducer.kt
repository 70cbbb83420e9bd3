/*
 * Turns a function that produces an owner into one that returns that owner's ViewModelStore,
 * calling the function again on each invocation.
 */
package com.ralmevel.speed.leapproxy.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
