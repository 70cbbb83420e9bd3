/*
 * Shows the page given in the "intent_url" extra in a WebView that is built in code and added to
 * webContainer. JavaScript and wide viewport are on, zoom is allowed without on-screen controls,
 * and file and content access are off. The WebView is destroyed along with the activity.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import com.ralmevel.speed.leapproxy.databinding.ActivityWebBinding

class WebActivity : BaseActivity() {

    private lateinit var binding: ActivityWebBinding
    private var webView: WebView? = null

    companion object {
        private fun onBackClick(activity: WebActivity) {
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        binding.backButton.setOnClickListener { onBackClick(this) }
        try {
            // The view is created, configured and loaded before it is added to the container. Any
            // exception in these steps leaves the container empty, and the back button still
            // works.
            webView = WebView(this)
            val settings = webView!!.getSettings()
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.displayZoomControls = false
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.setSupportZoom(true)
            // A missing extra throws here. The catch below absorbs it, so no page is loaded or
            // shown.
            val url = intent.getStringExtra("intent_url")!!
            webView!!.loadUrl(url)
            binding.webContainer.addView(webView)
        } catch (_: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips destroy when the WebView was never created.
        webView?.destroy()
    }
}
