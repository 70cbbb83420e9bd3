/*
 * Binds R.layout.activity_settings: inflate creates it through inflateInto, and bind fetches the
 * back button and four SwitchCompat toggles by id.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.viewbinding.ViewBinding
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.activity_settings. */
class ActivitySettingsBinding internal constructor(
    private val rootView: View,
    val backButton: View,
    val lanSwitch: SwitchCompat,
    val pushSwitch: SwitchCompat,
    val autoConnectSwitch: SwitchCompat,
    val autoRetrySwitch: SwitchCompat,
) : ViewBinding {
    /**
     * getRoot gives the inflated layout root, which is the view a screen sets as its content.
     */
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_settings, parent, attach))

        /**
         * Each switch id must hold a SwitchCompat or a subclass, because the lookup is cast to the
         * field's type; the back button may be any View.
         */
        fun bind(root: View) = ActivitySettingsBinding(
            root,
            root.findViewById(R.id.back_button),
            root.findViewById(R.id.lan_switch),
            root.findViewById(R.id.push_switch),
            root.findViewById(R.id.auto_connect_switch),
            root.findViewById(R.id.auto_retry_switch),
        )
    }
}
