/*
 * Binds the native ad holder that HomeContentBinding.bind passes in, and exposes its NativeAdView,
 * looked up by id.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.View
import androidx.viewbinding.ViewBinding
import com.google.android.gms.ads.nativead.NativeAdView
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.home_native_ad. */
class NativeAdHolderBinding internal constructor(
    private val rootView: View,
    val nativeAdView: NativeAdView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * native_ad_view must be a NativeAdView, or the cast here throws.
         */
        fun bind(root: View) = NativeAdHolderBinding(
            root,
            root.findViewById(R.id.native_ad_view),
        )
    }
}
