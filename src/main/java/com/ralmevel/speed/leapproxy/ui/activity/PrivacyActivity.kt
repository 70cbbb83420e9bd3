/*
 * Shows the privacy consent screen and keeps notifications enabled while it exists. Agreeing
 * clears the consent flag, saves the agreement, posts a MessageEvent for PrivacyActivity and then
 * finishes. The in-screen back button calls clearState instead.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.os.Bundle
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.databinding.ActivityPrivacyBinding
import org.greenrobot.eventbus.EventBus
import unnamed.LocalStorage
import unnamed.ServiceConfigManager

class PrivacyActivity : BaseActivity() {

    private lateinit var binding: ActivityPrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate and reset in onDestroy, so it stays true only for this
        // screen's lifetime.
        LeapProxyApp.notifyEnabled = true
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener { onBackClick(this) }
        binding.agreeButton.setOnClickListener { onAgreeClick(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        LeapProxyApp.notifyEnabled = false
    }

    /**
     * The body is empty and super is not called, so system back does nothing here. The user has to
     * use one of the two buttons.
     */
    override fun onBackPressed() {

    }

    companion object {
        private fun onBackClick(activity: PrivacyActivity) {
            activity.clearState()
        }

        private fun onAgreeClick(activity: PrivacyActivity) {
            // These steps run in order: the flag is cleared and the agreement saved before the
            // event is posted, so any receiver sees the updated state.
            LocalStorage.setNeedsPrivacyConsent(false)
            ServiceConfigManager.instance.savePrivacyAgree(activity)
            EventBus.getDefault().post(MessageEvent(true, PrivacyActivity::class.java))
            activity.finish()
        }
    }
}
