/*
 * Binds the drawer menu view that HomeBinding hands to bind; it has no inflate of its own. bind
 * looks up the connect-mode label and ten menu item views by id.
 */
package com.ralmevel.speed.leapproxy.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ralmevel.speed.leapproxy.R

/** View binding for R.layout.home_menu. */
class HomeMenuBinding internal constructor(
    private val rootView: View,
    val connectModeText: TextView,
    val languageItem: View,
    val speedTestItem: View,
    val feedbackItem: View,
    val cacheItem: View,
    val shareItem: View,
    val privacyItem: View,
    val helpItem: View,
    val aboutItem: View,
    val settingsItem: View,
    val toastItem: View,
) : ViewBinding {
    /**
     * getRoot is the menu view passed to bind.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Only connect_mode_text is cast to TextView; the items are plain Views, so any view class
         * works under those ids.
         */
        fun bind(root: View) = HomeMenuBinding(
            root,
            root.findViewById(R.id.connect_mode_text),
            root.findViewById(R.id.language_item),
            root.findViewById(R.id.speed_test_item),
            root.findViewById(R.id.feedback_item),
            root.findViewById(R.id.cache_item),
            root.findViewById(R.id.share_item),
            root.findViewById(R.id.privacy_item),
            root.findViewById(R.id.help_item),
            root.findViewById(R.id.about_item),
            root.findViewById(R.id.settings_item),
            root.findViewById(R.id.toast_item),
        )
    }
}
