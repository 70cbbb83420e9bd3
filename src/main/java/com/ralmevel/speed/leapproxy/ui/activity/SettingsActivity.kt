/*
 * Binds four switches to boolean keys in the "vpn_settings" MMKV store. Each switch starts from
 * the stored value, or false if the key is absent. Each toggle writes the new value at once, so
 * there is no separate save step. The back button only finishes the activity.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.os.Bundle
import android.widget.CompoundButton
import com.ralmevel.speed.leapproxy.databinding.ActivitySettingsBinding
import com.tencent.mmkv.MMKV

class SettingsActivity : BaseActivity() {

    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindViews()
    }

    private fun bindViews() {
        binding.backButton.setOnClickListener { onBackClick(this) }

        // One store instance is read here and then shared by all four listeners, so every read and
        // write targets the same ID.
        val mmkv = MMKV.mmkvWithID("vpn_settings")
        val allowLan = mmkv.decodeBool("allow_lan", false)
        val allowPush = mmkv.decodeBool("allow_push", false)
        val allowAutoConnect = mmkv.decodeBool("allow_auto_connect", false)
        val allowAutoRetry = mmkv.decodeBool("allow_auto_retry", false)

        // The listeners are attached before the setChecked calls below. When a stored value is
        // true, restoring it fires the listener, which writes that same true back. A false value
        // causes no change and fires nothing.
        binding.lanSwitch.setOnCheckedChangeListener { button, isChecked ->
            onLanChanged(
                mmkv,
                button,
                isChecked
            )
        }
        binding.pushSwitch.setOnCheckedChangeListener { button, isChecked ->
            onPushChanged(
                mmkv,
                button,
                isChecked
            )
        }
        binding.autoConnectSwitch.setOnCheckedChangeListener { button, isChecked ->
            onAutoConnectChanged(
                mmkv,
                button,
                isChecked
            )
        }
        binding.autoRetrySwitch.setOnCheckedChangeListener { button, isChecked ->
            onAutoRetryChanged(
                mmkv,
                button,
                isChecked
            )
        }
        // The initial state is restored here, after the listeners are in place. Each switch ends
        // up matching storage, with false when its key has never been written.
        binding.lanSwitch.setChecked(allowLan)
        binding.autoRetrySwitch.setChecked(allowAutoRetry)
        binding.autoConnectSwitch.setChecked(allowAutoConnect)
        binding.pushSwitch.setChecked(allowPush)
    }

    companion object {
        private fun onBackClick(activity: SettingsActivity) {
            activity.finish()
        }

        /**
         * Each handler stores isChecked under its own key right away. For example, turning on
         * lanSwitch writes allow_lan=true, and bindViews reads that value the next time this
         * screen opens.
         */
        private fun onLanChanged(mmkv: MMKV, button: CompoundButton, isChecked: Boolean) {
            mmkv.encode("allow_lan", isChecked)
        }

        private fun onPushChanged(mmkv: MMKV, button: CompoundButton, isChecked: Boolean) {
            mmkv.encode("allow_push", isChecked)
        }

        private fun onAutoConnectChanged(mmkv: MMKV, button: CompoundButton, isChecked: Boolean) {
            mmkv.encode("allow_auto_connect", isChecked)
        }

        private fun onAutoRetryChanged(mmkv: MMKV, button: CompoundButton, isChecked: Boolean) {
            mmkv.encode("allow_auto_retry", isChecked)
        }
    }
}
