/*
 * Turns R.layout.activity_about into typed views: inflate builds the layout through inflateInto,
 * then bind finds each child by id under the root and keeps it in a field.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.activity_about. */
class ActivityAboutBinding internal constructor(
    private val rootView: View,
    val back: View,
    val versionText: TextView,
    val privacyPolicy: View,
    val linkText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_about, parent, attach))

        /**
         * Each id must exist under root; versionText and linkText are cast to TextView, so a
         * different view class under those ids throws.
         */
        fun bind(root: View) = ActivityAboutBinding(
            root,
            root.findViewById(R.id.back),
            root.findViewById(R.id.version_text),
            root.findViewById(R.id.privacy_policy),
            root.findViewById(R.id.link_text),
        )
    }
}
