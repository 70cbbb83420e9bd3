/*
 * Binds the locals screen's layout to typed fields: inflate creates R.layout.activity_locals
 * through inflateInto and passes the new view to bind, which looks up every child by id. getRoot
 * returns the inflated view itself, not the parent, even when attach is true.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.activity_locals. */
class ActivityLocalsBinding internal constructor(
    private val rootView: View,
    val webView: WebView,
    val loadingLayout: View,
    val loadingIndicator: View,
    val contentLayout: View,
    val tvIp: TextView,
    val tvCity: TextView,
    val tvRegion: TextView,
    val tvLatitude: TextView,
    val tvLongitude: TextView,
    val ivFlag: ImageView,
    val refreshButton: View,
    val backButton: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * With attach false, a non-null parent only supplies layout params. With attach true, a
         * null parent throws in inflateInto.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_locals, parent, attach))

        /**
         * The WebView, TextView and ImageView fields are cast from findViewById, so a mismatched
         * view class under one of these ids fails here.
         */
        fun bind(root: View) = ActivityLocalsBinding(
            root,
            root.findViewById(R.id.web_view),
            root.findViewById(R.id.loading_layout),
            root.findViewById(R.id.loading_indicator),
            root.findViewById(R.id.content_layout),
            root.findViewById(R.id.tv_ip),
            root.findViewById(R.id.tv_city),
            root.findViewById(R.id.tv_region),
            root.findViewById(R.id.tv_latitude),
            root.findViewById(R.id.tv_longitude),
            root.findViewById(R.id.iv_flag),
            root.findViewById(R.id.refresh_button),
            root.findViewById(R.id.back_button),
        )
    }
}
