/*
 * Binds the home content view, which HomeBinding finds by id and passes to bind; this class has no
 * inflate of its own. bind resolves by id the buttons, flag, gauge, three Lottie animations,
 * status and traffic labels, and banner views. It also binds the included native ad holder as a
 * nested NativeAdHolderBinding.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.ui.widget.GaugeView

/** View binding for R.layout.home_content. */
class HomeContentBinding internal constructor(
    private val rootView: View,
    val drawerButton: View,
    val localsButton: View,
    val serverLayout: View,
    val flagImage: ImageView,
    val cityText: TextView,
    val connectButton: View,
    val gaugeView: GaugeView,
    val disconnectedAnim: LottieAnimationView,
    val connectedAnim: LottieAnimationView,
    val connectingAnim: LottieAnimationView,
    val connectedLabel: View,
    val disconnectingLabel: View,
    val statusText: TextView,
    val durationText: TextView,
    val uploadText: TextView,
    val downloadText: TextView,
    val bannerContainer: ViewGroup,
    val nativeAdHolder: NativeAdHolderBinding,
    val bannerShade: View,
    val bannerLabel: View,
) : ViewBinding {
    /**
     * getRoot is the content view handed in, not the home root.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * gauge_view must be a GaugeView, the three animations LottieAnimationViews and
         * banner_container a ViewGroup, because each lookup is cast to its field's type.
         * native_ad_holder is itself found by id and then bound, so it must contain
         * native_ad_view.
         */
        fun bind(root: View) = HomeContentBinding(
            root,
            root.findViewById(R.id.drawer_button),
            root.findViewById(R.id.locals_button),
            root.findViewById(R.id.server_layout),
            root.findViewById(R.id.flag_image),
            root.findViewById(R.id.city_text),
            root.findViewById(R.id.connect_button),
            root.findViewById(R.id.gauge_view),
            root.findViewById(R.id.disconnected_anim),
            root.findViewById(R.id.connected_anim),
            root.findViewById(R.id.connecting_anim),
            root.findViewById(R.id.connected_label),
            root.findViewById(R.id.disconnecting_label),
            root.findViewById(R.id.status_text),
            root.findViewById(R.id.duration_text),
            root.findViewById(R.id.upload_text),
            root.findViewById(R.id.download_text),
            root.findViewById(R.id.banner_container),
            NativeAdHolderBinding.bind(root.findViewById(R.id.native_ad_holder)),
            root.findViewById(R.id.banner_shade),
            root.findViewById(R.id.banner_label),
        )
    }
}
