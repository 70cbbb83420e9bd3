/*
 * Binds R.layout.activity_privacy: inflate inflates it through inflateInto, and bind pulls the
 * back and agree views out by id, keeping both as plain Views.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.activity_privacy. */
class ActivityPrivacyBinding internal constructor(
    private val rootView: View,
    val backButton: View,
    val agreeButton: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_privacy, parent, attach))

        /**
         * Both fields are plain Views, so any view class under back_button and agree_button is
         * accepted.
         */
        fun bind(root: View) = ActivityPrivacyBinding(
            root,
            root.findViewById(R.id.back_button),
            root.findViewById(R.id.agree_button),
        )
    }
}
