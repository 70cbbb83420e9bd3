/*
 * Wraps one existing fragment as a function that returns that same instance on every call.
 */
package com.ralmevel.speed.leapproxy.ui.fragment

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
