/*
 * Binds R.layout.activity_connect_result to typed fields: inflate creates the layout through
 * inflateInto and hands it to bind, which resolves each child by id. Besides text labels and
 * buttons, the fields hold a SpeedChartView, a TemplateView for a native ad and a ViewGroup
 * skeleton container.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.ads.nativetemplates.TemplateView
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.ui.widget.SpeedChartView

/** View binding for R.layout.activity_connect_result. */
class ConnectResultBinding internal constructor(
    private val rootView: View,
    val closeButton: View,
    val flagImage: ImageView,
    val headlineText: TextView,
    val connectedGroup: View,
    val statValueOne: TextView,
    val statValueTwo: TextView,
    val statValueThree: TextView,
    val connectedServerIpText: TextView,
    val pingText: TextView,
    val connectedLossText: TextView,
    val downloadText: TextView,
    val uploadText: TextView,
    val speedChart: SpeedChartView,
    val disconnectedGroup: View,
    val statusText: TextView,
    val cityText: TextView,
    val serverIpText: TextView,
    val lossText: TextView,
    val selectButton: View,
    val switchButton: View,
    val nativeAdContainer: View,
    val nativeAdTemplate: TemplateView,
    val skeletonContainer: ViewGroup,
) : ViewBinding {
    /**
     * getRoot is the inflated root, even when inflate also added it to a parent.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * A non-null parent with attach false only supplies layout params. With attach true, a
         * null parent throws in inflateInto.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.activity_connect_result, parent, attach))

        /**
         * Every lookup is cast to its field's type. So speed_chart must be a SpeedChartView,
         * native_ad_template a TemplateView and skeleton_container a ViewGroup, or bind throws a
         * ClassCastException. Plain View fields accept any view class.
         */
        fun bind(root: View) = ConnectResultBinding(
            root,
            root.findViewById(R.id.close_button),
            root.findViewById(R.id.flag_image),
            root.findViewById(R.id.headline_text),
            root.findViewById(R.id.connected_group),
            root.findViewById(R.id.stat_value_one),
            root.findViewById(R.id.stat_value_two),
            root.findViewById(R.id.stat_value_three),
            root.findViewById(R.id.connected_server_ip_text),
            root.findViewById(R.id.ping_text),
            root.findViewById(R.id.connected_loss_text),
            root.findViewById(R.id.download_text),
            root.findViewById(R.id.upload_text),
            root.findViewById(R.id.speed_chart),
            root.findViewById(R.id.disconnected_group),
            root.findViewById(R.id.status_text),
            root.findViewById(R.id.city_text),
            root.findViewById(R.id.server_ip_text),
            root.findViewById(R.id.loss_text),
            root.findViewById(R.id.select_button),
            root.findViewById(R.id.switch_button),
            root.findViewById(R.id.native_ad_container),
            root.findViewById(R.id.native_ad_template),
            root.findViewById(R.id.skeleton_container),
        )
    }
}
