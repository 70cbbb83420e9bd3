/*
 * Wraps the home layout as a ViewDataBinding whose DrawerLayout root holds the content and the
 * menu as nested view bindings. Variables set through setVariable are only stored: executeBindings
 * writes nothing to the views.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import com.ralmevel.speed.leapproxy.R
import unnamed.HomeViewModel

/** Data binding for R.layout.b8 (fragment_home); its variables are `activity` and `model` (BR ids 1 and 2). */
class HomeBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * The layout root must be a DrawerLayout, or this cast throws.
     */
    val drawerLayout = root as DrawerLayout
    val topView: View = root.findViewById(R.id.top_view)
    val content = HomeContentBinding.bind(root.findViewById(R.id.content))
    val drawerMenu: View = root.findViewById(R.id.drawer_menu)
    val menu = HomeMenuBinding.bind(root.findViewById(R.id.menu))
    var activity: Activity? = null
    var model: HomeViewModel? = null

    /**
     * Clears the root's plain tag, then lets ViewDataBinding record this binding on the root.
     */
    init {
        root.tag = null
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            // A value of the wrong class makes this cast throw rather than return false.
            1 -> activity = value as Activity?
            2 -> model = value as HomeViewModel?
            else -> return false
        }
        return true
    }

    override fun executeBindings() {}

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            HomeBinding(null, inflater.inflateInto(R.layout.b8, parent, attach))
    }
}
