/*
 * Binds R.layout.fragment_splash: inflate creates it through inflateInto, and bind finds the
 * Lottie animation view and the title label by id.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.fragment_splash. */
class SplashBinding internal constructor(
    private val rootView: View,
    val animationView: LottieAnimationView,
    val titleText: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false) =
            bind(inflater.inflateInto(R.layout.fragment_splash, parent, attach))

        /**
         * animation_view must be a LottieAnimationView and title_text a TextView, since each
         * lookup is cast to its field's type.
         */
        fun bind(root: View) = SplashBinding(
            root,
            root.findViewById(R.id.animation_view),
            root.findViewById(R.id.title_text),
        )
    }
}
