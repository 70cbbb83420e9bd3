/*
 * Shows a report screen after a VPN connect or disconnect, chosen by the "extra_show_type" extra
 * and filled from the "connection_data" MMKV store, and keeps traffic totals live through
 * VpnStatus byte-count callbacks. onCreate reads the show type, inflates the binding, registers
 * the broadcast receiver, builds the connected or disconnected view, subscribes to byte counts and
 * then tries to show a cached native ad. The ad callbacks onAdLoaded and onAdFailed call
 * showNativeAd again until adShown is set, and a failure sets adLoadFailed, which lets the second
 * cache slot be tried. finish() clears the home banner flag once and notifies listeners over
 * EventBus, while onDestroy unregisters the receiver and the byte-count listener.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.ui.fragment.HomeFragment
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.ralmevel.speed.leapproxy.databinding.ConnectResultBinding
import org.greenrobot.eventbus.EventBus
import unnamed.AdCacheManager
import unnamed.AdCacheManager.AdCacheEntry
import unnamed.AdSlot.AdCachePosition
import unnamed.AdSlot.AdPlacement
import unnamed.AdSlot.AdType
import unnamed.AdImageLoader
import unnamed.AdManager
import unnamed.AdReadyChecker
import unnamed.AppState
import unnamed.ByteFormatter
import unnamed.LoadingPlaceholder
import unnamed.PlaceholderBinder
import unnamed.TrafficChart
import unnamed.VpnState
import java.util.Locale
import java.util.Random

class ConnectResultActivity : BaseAdActivity(), VpnStatus.ByteCountListener {
    private var msgReceiver: MsgReceiver? = null
    private var binding: ConnectResultBinding? = null
    private var trafficChart: TrafficChart? = null
    private var loadingSkeleton: LoadingPlaceholder? = null
    private var adCacheEntry: AdCacheEntry? = null
    /**
     * Values 1 and 5 select the connected view; 2 selects one disconnected headline and status
     * pair, and any other value selects the other pair.
     */
    private var showType: Int = 0
    private var adLoadFailed = false
    private var adShown = false
    /**
     * Set once finish() has run its banner-flag step, so that step runs at most once; the switch
     * button sets it before finishing, which skips that step on that path.
     */
    private var navigatedAway = false
    /**
     * Records which cache slot supplied the ad now bound to the template.
     */
    private var adPosition: AdCachePosition = AdCachePosition.NATIVE4C

    companion object {}

    fun registerMsgReceiver() {
        this.msgReceiver = MsgReceiver()
        val intentFilter = IntentFilter().apply {
            addAction("f_connect_report_broadcast")
            addAction("free_connect_time_broadcast")
            addAction("free_connect_data_statistics")
        }
        // The stored receiver reference is what onDestroy uses to unregister it.
        registerReceiver(this.msgReceiver, intentFilter)
    }

    fun showConnectedView() {
        binding?.skeletonContainer?.let {
            it.visibility = View.VISIBLE
            // The shimmer placeholder stays visible until showNativeAd binds an ad or finds the
            // placement not ready.
            loadingSkeleton =
                PlaceholderBinder.bind(it).layout(R.layout.bm).duration(1000).shimmer(true).angle(30).show()
        }
        binding?.connectedGroup?.visibility = View.VISIBLE
        binding?.disconnectedGroup?.visibility = View.GONE
        binding?.flagImage?.visibility = View.VISIBLE
        val connectionDataMmkv = MMKV.mmkvWithID("connection_data")
        // A missing flag key becomes the literal string "NULL", which is still passed to the flag
        // loader.
        val normalizedImage =
            connectionDataMmkv.decodeString("image")?.lowercase(Locale.getDefault()) ?: "NULL"
        binding?.flagImage?.apply {
            visibility = View.VISIBLE
            AdImageLoader.loadFlag(this@ConnectResultActivity, this, normalizedImage)
        }
        binding?.headlineText?.setTextColor(this.resources.getColor(R.color.bm))
        binding?.headlineText?.text = connectionDataMmkv.decodeString("city")?.trim() ?: "NULL"
        binding?.connectedServerIpText?.text =
            connectionDataMmkv.decodeString("server_ip")?.trim() ?: "NULL"
        val random = Random()
        val pingBase = connectionDataMmkv.decodeInt("ping", 1000)
        // The shown ping is random, bounded by the stored value: with the default 1000 it lies in
        // 15..1014 ms, and with a stored 0 the bound is 300, giving 15..314 ms.
        val rawPing = random.nextInt(if (pingBase != 0) pingBase else 300) + 15
        binding?.pingText?.text = "$rawPing ms"
        // Loss is random in 15..44 percent.
        val randomLoss = random.nextInt(30) + 15
        binding?.connectedLossText?.text = "$randomLoss%"
        // The chart exists only in the connected view, so updateByteCount's chart update does
        // nothing on the disconnected view.
        binding?.speedChart?.let {
            trafficChart = TrafficChart(this, it)
        }
        // Fills the duration fields right away instead of waiting for the next time broadcast.
        updateDuration()
    }

    @SuppressLint("SetTextI18n")
    fun setupViews() {
        binding?.closeButton?.setOnClickListener {
            finish()
        }
        if (showType == 1 || showType == 5) {
            showConnectedView()
        } else {
            showDisconnectedView()
        }
    }

    fun isConnectedShowType(): Boolean =
        showType == 1 || showType == 5

    /**
     * Called by showNativeAd when a cache slot holds no displayable ad, asking AdManager for a
     * native ad for the report placement.
     */
    fun loadReportAd() {
        AdManager.getInstance().showAd(
            this@ConnectResultActivity, AdType.NATIVEAD, AdPlacement.CONNECTREPORTAD
        )
    }

    fun updateDuration() {
        // The status text is expected to hold three colon-separated parts
        AppState.timeText?.let { statusText ->
            val parts = statusText.split(":")
            if (parts.size == 3) {
                binding?.statValueOne?.text = parts[0].trim()
                binding?.statValueTwo?.text = parts[1].trim()
                binding?.statValueThree?.text = parts[2].trim()
            }
        }
    }

    /**
     * Tries the NATIVE4C slot first, then NATIVE4DC, and returns as soon as one binds an ad; if
     * the placement is not ready it hides the placeholder and the ad container instead.
     */
    fun showNativeAd() {
        if (AdReadyChecker.isReady(AdPlacement.CONNECTREPORTAD)) {
            binding?.nativeAdContainer?.visibility = View.VISIBLE
            val hasConnectedCache = AdCacheManager.hasCache(AdCachePosition.NATIVE4C)
            val hasDisconnectedCache = AdCacheManager.hasCache(AdCachePosition.NATIVE4DC)
            var adBtnStatus = 2
            if (hasConnectedCache) {
                adCacheEntry = AdCacheManager.getEntry(AdCachePosition.NATIVE4C)
                adCacheEntry?.nativeAd?.getAdMobNativeAd()?.let {
                    // An entry is usable only when its ad has finished loading and has not been
                    // shown yet.
                    if (adCacheEntry?.nativeAd?.isFinish() == true && adCacheEntry?.nativeAd?.isShowed() != true) {
                        binding?.nativeAdContainer?.visibility = View.VISIBLE
                        binding?.nativeAdTemplate?.visibility = View.VISIBLE
                        adPosition = AdCachePosition.NATIVE4C
                        // Starts another load for the placement through the entry's own loader
                        // while the current ad is being bound.
                        adCacheEntry?.nativeAd?.getNativeAdLoader()?.load(AdPlacement.CONNECTREPORTAD)
                        val adMobNativeAd = adCacheEntry?.nativeAd?.getAdMobNativeAd()
                        // The button status stays 2 when the entry gives none.
                        adBtnStatus = adCacheEntry?.nativeAd?.getAdButtonStatus() ?: adBtnStatus
                        val adStyles = NativeTemplateStyle.Builder().build().apply {
                            setButtonStatus(adBtnStatus)
                            setLayoutType(5)
                        }
                        binding?.nativeAdTemplate?.setStyles(adStyles)
                        binding?.nativeAdTemplate?.setNativeAd(adMobNativeAd)
                        loadingSkeleton?.let { skeleton ->
                            skeleton.hide()
                            binding?.skeletonContainer?.visibility = View.GONE
                        }
                        // Stops later onAdLoaded and onAdFailed callbacks from binding a second
                        // ad.
                        adShown = true
                        return
                    }
                }
                // Reached when the connected slot has no usable ad; control then falls through to
                // the disconnected-slot check.
                loadReportAd()
            }
            // The disconnected-cache slot is tried only when the VPN is disconnected or a load has
            // already failed (adLoadFailed), so a failure callback lets this path run on the retry.
            if (hasDisconnectedCache && (LeapProxyApp.vpnState == VpnState.DISCONNECTED || adLoadFailed)) {
                adCacheEntry = AdCacheManager.getEntry(AdCachePosition.NATIVE4DC)
                adCacheEntry?.nativeAd?.getAdMobNativeAd()?.let {
                    if (adCacheEntry?.nativeAd?.isFinish() == true && adCacheEntry?.nativeAd?.isShowed() != true) {
                        binding?.nativeAdContainer?.visibility = View.VISIBLE
                        binding?.nativeAdTemplate?.visibility = View.VISIBLE
                        adPosition = AdCachePosition.NATIVE4DC
                        adCacheEntry?.nativeAd?.getNativeAdLoader()?.load(AdPlacement.CONNECTREPORTAD)
                        val adMobNativeAd = adCacheEntry?.nativeAd?.getAdMobNativeAd()
                        adBtnStatus = adCacheEntry?.nativeAd?.getAdButtonStatus() ?: adBtnStatus
                        val adStyles = NativeTemplateStyle.Builder().build().apply {
                            setButtonStatus(adBtnStatus)
                            setLayoutType(5)
                        }
                        binding?.nativeAdTemplate?.setStyles(adStyles)
                        binding?.nativeAdTemplate?.setNativeAd(adMobNativeAd)
                        loadingSkeleton?.let { skeleton ->
                            skeleton.hide()
                            binding?.skeletonContainer?.visibility = View.GONE
                        }
                        adShown = true
                        return
                    }
                }
                loadReportAd()
            }
            // If neither slot bound an ad, the container stays visible with the placeholder still
            // showing until a callback calls this again.
            return
        }
        // Placement not ready: the placeholder and container are hidden so no empty ad area
        // remains.
        loadingSkeleton?.let { skeleton ->
            skeleton.hide()
            binding?.skeletonContainer?.visibility = View.GONE
        }
        binding?.nativeAdContainer?.visibility = View.GONE
    }

    override fun finish() {
        if (!navigatedAway) {
            navigatedAway = true
            // The banner flag is cleared when this screen reported a connection or the VPN is
            // connected now.
            if (isConnectedShowType() || LeapProxyApp.vpnState == VpnState.CONNECTED) {
                HomeFragment.bannerShowing = false
            }
        }
        if (isConnectedShowType()) {
            // Posted on every finish() call for connected show types, including repeated calls
            // from the close button and the close broadcast.
            EventBus.getDefault().post(MessageEvent(true, ConnectResultActivity::class.java))
        }
        super.finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Routes back navigation through finish() so the same banner and EventBus steps run.
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A missing extra gives 0, which selects the disconnected view.
        showType = intent.getIntExtra("extra_show_type", 0)
        binding = ConnectResultBinding.inflate(layoutInflater).also { setContentView(it.root) }
        registerMsgReceiver()
        setupViews()
        // Registered after setupViews so the chart already exists when the first byte counts
        // arrive.
        VpnStatus.addByteCountListener(this@ConnectResultActivity)
        showNativeAd()
    }

    override fun onDestroy() {
        // Resets the ad flags kept by this instance as it is torn down.
        adLoadFailed = false
        adShown = false
        msgReceiver?.let { unregisterReceiver(it) }
        VpnStatus.removeByteCountListener(this)
        super.onDestroy()
    }

    override fun onAdFailed(
        adCachePosition: AdCachePosition,
        position: AdPlacement,
        type: AdType,
    ) {
        super.onAdFailed(adCachePosition, position, type)
        // A failed load marks adLoadFailed, which opens the NATIVE4DC fallback in showNativeAd() even
        // while the VPN is connected.
        adLoadFailed = true
        // Retries only while nothing has been bound; with adLoadFailed now set, showNativeAd may
        // also take the NATIVE4DC slot while connected.
        if (!adShown) {
            showNativeAd()
        }
    }

    override fun onAdLoaded(
        adCachePosition: AdCachePosition,
        position: AdPlacement,
        type: AdType,
    ) {
        super.onAdLoaded(adCachePosition, position, type)
        // Only native-ad loads trigger a retry of the report ad.
        if (!adShown && type == AdType.NATIVEAD) {
            showNativeAd()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateByteCount(inTotal: Long, outTotal: Long, inRate: Long, outRate: Long) {
        // The byte counts are applied on the main dispatcher through lifecycleScope, so no update
        // runs after the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            // Rates are divided by 1000 before charting, so a rate of 250000 is plotted as 250.
            trafficChart?.update(inRate / 1000, outRate / 1000)
            binding?.downloadText?.text = ByteFormatter.formatFileSize(inTotal)
            binding?.uploadText?.text = ByteFormatter.formatFileSize(outTotal)
        }
    }

    override fun onAdShown(
        adCachePosition: AdCachePosition,
        position: AdPlacement,
        type: AdType,
    ) {
        super.onAdShown(adCachePosition, position, type)
        // One second after any ad is shown, asks AdManager to show an ad again for the same type
        // and placement.
        Handler(Looper.getMainLooper()).postDelayed({
            AdManager.getInstance()
                .showAd(
                    this@ConnectResultActivity,
                    type,
                    position
                )
        }, 1000L)
    }

    fun showDisconnectedView() {
        binding?.connectedGroup?.visibility = View.GONE
        binding?.disconnectedGroup?.visibility = View.VISIBLE
        binding?.flagImage?.visibility = View.GONE
        binding?.headlineText?.setTextColor(this.resources.getColor(R.color.bt))
        // Show type 2 selects one headline and status pair, and every other disconnected type
        // selects the other.
        if (showType == 2) {
            binding?.headlineText?.setText(R.string.hn)
            binding?.statusText?.setText(R.string.hv)
        } else {
            binding?.headlineText?.setText(R.string.hq)
            binding?.statusText?.setText(R.string.hy)
        }
        val connectionDataMmkv = MMKV.mmkvWithID("connection_data")
        val cityValue = connectionDataMmkv.decodeString("city")
        binding?.cityText?.text =
            if (cityValue != null) cityValue.trim() else "NULL"
        val serverIpValue = connectionDataMmkv.decodeString("server_ip")
        binding?.serverIpText?.text = if (serverIpValue != null) serverIpValue.trim() else "NULL"
        // Loss on this view is random in 15..44 percent, the same range as the connected view.
        val lossValue = Random().nextInt(30) + 15
        binding?.lossText?.text = "$lossValue%"
        binding?.selectButton?.setOnClickListener {
            // Leaves through an EventBus event naming SelectActivity without setting
            // navigatedAway, so finish() still runs its banner step.
            EventBus.getDefault().post(MessageEvent(true, SelectActivity::class.java))
            finish()
        }
        binding?.switchButton?.setOnClickListener {
            // Opens SelectActivity directly and marks navigatedAway first, so finish() skips the
            // banner-flag step.
            navigatedAway = true
            startActivity(Intent(this@ConnectResultActivity, SelectActivity::class.java))
            finish()
        }
    }

    /**
     * Handles close requests and duration refreshes sent to this screen; any other registered
     * action matches no branch and is ignored.
     */
    inner class MsgReceiver : BroadcastReceiver {
        constructor() {}

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action ?: return
            when (action) {
                "f_connect_report_broadcast" -> {
                    // Closes only when the close extra is true; a missing extra counts as false.
                    if (intent.getBooleanExtra("f_connect_report_close", false)) {
                        finish()
                    }
                }

                "free_connect_time_broadcast" -> {
                    updateDuration()
                }
            }
        }
    }

}
