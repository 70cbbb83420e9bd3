package com.ralmevel.speed.leapproxy.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.bean.LocalDao
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.databinding.ActivityLocalsBinding
import com.tencent.mmkv.MMKV
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.AdImageLoader
import unnamed.AdManager
import unnamed.AdSlot
import unnamed.LocalInfoListener
import unnamed.ServiceConfigManager
import unnamed.VpnState

/**
 * Activity displaying user's current location information
 * Shows IP address, country, region, city, latitude, and longitude
 * Uses WebView to display Google Maps with current location
 */
class LocalsActivity : BaseActivity() {
    private lateinit var binding: ActivityLocalsBinding
    private var webView: WebView? = null

    // JavaScript that clicks the map's my-location button and hides everything except the map
    private val injectedScript = "javascript:setTimeout(function(){document.querySelector('div.ml-my-location-fab > div > div > div').click()},500);setTimeout(function(){document.querySelectorAll('body>div>div').forEach(function(value){if(value.className != 'map'){value.style.display='none'}else{value.style.display='block';value.style.transform='none';value.style.maxWidth='none';value.style.maxHeight='none';}})},2000);"

    /**
     * Set by showContent and cleared by initData, so the loading view is dismissed once per
     * refresh.
     */
    private var contentShown = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Initialize view binding
        binding = ActivityLocalsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Initialize WebView for map display
        initWebView()
        
        // Load interstitial and native ads
        loadAds()
    }

    private fun loadAds() {
        AdManager.getInstance().loadAd(
            this,
            AdSlot.AdType.INTERSTITIALAD,
            AdSlot.AdPlacement.NULL
        )

        AdManager.getInstance().loadAd(
            this,
            AdSlot.AdType.NATIVEAD,
            AdSlot.AdPlacement.NULL
        )

    }

    private fun showContent() {
        // onPageFinished can fire more than once per load, and each time it schedules a reveal;
        // this flag lets only the first one run.
        if (contentShown) return
        contentShown = true

        binding.loadingLayout.setVisibility(View.GONE)
        binding.loadingIndicator.setVisibility(View.GONE)
        binding.contentLayout.setVisibility(View.VISIBLE)
    }

    override fun finish() {
        // Every exit, including the back button, goes through finish, so this event is posted
        // before the activity closes.
        EventBus.getDefault().post(MessageEvent(true, AdSlot.AdPlacement.BACKAD))
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and on refresh, so location data is reloaded each time the screen
        // comes back.
        initData()
    }

    /**
     * Refresh and load current location information
     * Shows the cached connection data, then requests local information from the service
     */
    private fun initData() {
        val mmkv = MMKV.mmkvWithID("connection_data")
        // "NULL" is the default for a missing key and is tested case-insensitively below.
        var serverIp = mmkv.decodeString("server_ip", "NULL")
        val cachedCountryCode = mmkv.decodeString("image", "NULL")
        val countryCode = cachedCountryCode?.lowercase(Locale.getDefault())

        // Check VPN connection status and update UI if connected
        if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
            if (!"NULL".equals(serverIp, ignoreCase = true) && !"NULL".equals(
                    countryCode,
                    ignoreCase = true
                )
            ) {
                binding.tvIp.text = serverIp
                AdImageLoader.loadFlag(this@LocalsActivity,binding.ivFlag,countryCode)
            }
        } else {
            // When not connected, an empty address is passed to loadLocalInfo instead of the
            // cached server address.
            serverIp = ""
        }

        // Back to the loading state. onPageFinished calls showContent once a map page loads, and a
        // failed request shows the content as it stands.
        contentShown = false
        binding.loadingLayout.setVisibility(View.VISIBLE)
        binding.loadingIndicator.setVisibility(View.VISIBLE)
        binding.contentLayout.setVisibility(View.GONE)

        // Load local information from service
        ServiceConfigManager.instance.loadLocalInfo(
            this@LocalsActivity,
            serverIp!!,
            object : LocalInfoListener {
                override fun onSuccess(localInfo: LocalDao) {
                    // Views are touched only on the main dispatcher, and lifecycleScope drops this
                    // work if the activity is destroyed.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val localInfoData = localInfo.localInfoFromMain
                        // A null field keeps the cached address or flag that was already shown.
                        if (localInfoData.ip != null) {
                            binding.tvIp.text = localInfoData.ip
                        }
                        if (localInfoData.country_code != null) {
                            AdImageLoader.loadFlag(this@LocalsActivity,binding.ivFlag,localInfoData.country_code!!.lowercase(Locale.getDefault()))
                        }
                        binding.tvCity.text = localInfoData.city
                        binding.tvRegion.text = localInfoData.region
                        binding.tvLatitude.text = localInfoData.latitude
                        binding.tvLongitude.text = localInfoData.longitude
                        // Update map only if coordinates are available
                        if (localInfoData.latitude != null && localInfoData.latitude!!.length != 0 && localInfoData.longitude != null && localInfoData.longitude!!.length != 0) {
                            // Example: latitude "40.7" and longitude "-74.0" give
                            // .../maps/@40.7,-74.0,8z, where 8z is the zoom level.
                            webView?.loadUrl("https://www.google.com/maps/@" + localInfoData.latitude + "," + localInfoData.longitude + ",8z")
                        }
                    }
                }

                // Nothing is updated on error; the loading view gives way to what is already shown.
                override fun onError() {
                    lifecycleScope.launch(Dispatchers.Main) { showContent() }
                }
            })
    }

    /**
     * Initialize WebView for displaying Google Maps
     * Configures WebView settings, disables interactions, and injects JavaScript
     */
    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun initWebView() {
        // If setup throws, the click and touch listeners below are still installed, because they
        // sit outside this block.
        try {
            webView = binding.webView
            webView?.setLayoutParams(
                webView?.getLayoutParams()?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            )
            val settings = webView?.getSettings()
            settings?.setJavaScriptEnabled(true)
            webView?.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    webView?.evaluateJavascript(injectedScript) {
                        Handler().postDelayed({ showContent() }, 3000)
                    }
                }
            })
        } catch (e: Exception) {
            // Ignore WebView initialization errors
        }

        // Disable WebView interactions to prevent user from navigating the map
        webView?.setOnClickListener { }
        // Returning true consumes every touch, so the map cannot be panned or zoomed.
        webView?.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> true }
        binding.refreshButton.setOnClickListener { v: View ->
            refreshOnClick(
                this,
                v
            )
        }
        binding.backButton.setOnClickListener { v: View ->
            closeOnClick(
                this,
                v
            )
        }
    }

    companion object {
        private fun refreshOnClick(activity: LocalsActivity, view: View) {
            activity.initData()
        }

        private fun closeOnClick(activity: LocalsActivity, view: View) {
            activity.finish()
        }
    }
}
