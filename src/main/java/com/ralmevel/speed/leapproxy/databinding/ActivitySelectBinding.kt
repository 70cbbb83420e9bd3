/*
 * Binds R.layout.activity_select: inflate goes through inflateInto, and bind finds the pager, the
 * buttons, the two tab labels and the loading and progress views by id under the root.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.activity_select. */
class ActivitySelectBinding internal constructor(
    private val rootView: View,
    val viewPager: ViewPager2,
    val backButton: View,
    val sortButton: View,
    val startButton: View,
    val stopButton: View,
    val serverTab: TextView,
    val speedTab: TextView,
    val loadingView: View,
    val progressPanel: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * parent may be null only while attach is false, because inflateInto adds the view to
         * parent itself instead of letting the inflater attach it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_select, parent, attach))

        /**
         * view_pager must be a ViewPager2 and the two tabs TextViews, since each lookup is cast to
         * its field's type.
         */
        fun bind(root: View) = ActivitySelectBinding(
            root,
            root.findViewById(R.id.view_pager),
            root.findViewById(R.id.back_button),
            root.findViewById(R.id.sort_button),
            root.findViewById(R.id.start_button),
            root.findViewById(R.id.stop_button),
            root.findViewById(R.id.server_tab),
            root.findViewById(R.id.speed_tab),
            root.findViewById(R.id.loading_view),
            root.findViewById(R.id.progress_panel),
        )
    }
}
