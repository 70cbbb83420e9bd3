/*
 * Shows the app version and a privacy-policy entry, with a back button that closes the screen.
 * onCreate inflates the view binding first, then fills the version text and restyles the link, and
 * only then wires both click listeners, so both helpers need the binding to exist already. The
 * privacy entry opens WebActivity and passes the page address in the "intent_url" extra.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.style.UnderlineSpan

import com.ralmevel.speed.leapproxy.R

import java.util.Locale

import com.ralmevel.speed.leapproxy.databinding.ActivityAboutBinding
import unnamed.ByteFormatter
import unnamed.LocaleUtils

class AboutActivity : BaseActivity() {
    private lateinit var versionName:String
    private lateinit var binding: ActivityAboutBinding;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupVersionInfo()
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.privacyPolicy.setOnClickListener { openPrivacyPolicy(this) }
        binding.back.setOnClickListener { onCloseClick(this) }
    }

    @SuppressLint("SetTextI18n")
    private fun setupVersionInfo() {
        try {
            // If the package lookup throws NameNotFoundException, the label falls back to "1.0.0",
            // so the screen shows a value such as "V1.0.0" either way.
            versionName = ByteFormatter.getVersionName(this)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            versionName = "1.0.0"
        }
        binding.versionText.text = "V$versionName"
        val noUnderlineSpan = NoUnderlineSpan()
        val text = binding.linkText.text
        // The span is set only when the link text is already Spannable, and otherwise the text is
        // left as it is.
        if (text is Spannable) {
            text.setSpan(noUnderlineSpan, 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * It is declared inner so it can read the activity's resources. It keeps the span but draws
     * the text in R.color.bm with no underline.
     */
    private inner class NoUnderlineSpan : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = resources.getColor(R.color.bm)
            ds.isUnderlineText = false
        }
    }

    private fun openPrivacyPolicy(activity: AboutActivity) {
        val locale = LocaleUtils.getSetLocale(activity)
        val webUrl = String.format("https://app.vendor.example/PrivacyPolicy.html", locale.language.lowercase(Locale.getDefault()))
        val intent = Intent(activity, WebActivity::class.java)
        intent.putExtra("intent_url", webUrl)
        activity.startActivity(intent)
    }
    /**
     * 关闭
     */
    private fun onCloseClick(activity: AboutActivity) {
        activity.finish()
    }

}
