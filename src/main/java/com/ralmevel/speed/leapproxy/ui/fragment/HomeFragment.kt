/*
 * HomeFragment runs the home screen of an OpenVPN-based client. A connect tap goes through a
 * network check and a country block list, then asks HomeViewModel for a server config, asks for
 * VPN permission if needed, and starts an OpenVPN profile built from that config. Taps, the
 * 60-second timeout, broadcasts, activity results and EventBus messages tear the connection down
 * again. Progress arrives through the VpnStatus state and byte-count listeners, and the shared
 * LeapProxyApp.vpnState is read and written on nearly every path. HomeViewModel LiveData drives
 * the views, and ad callbacks refresh the native banner. onViewCreated must run before anything
 * touches the timers, because initAdTimers builds them there.
 */
package com.ralmevel.speed.leapproxy.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Color
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.databinding.HomeBinding
import com.gyf.immersionbar.ImmersionBar
import com.ralmevel.speed.leapproxy.ui.activity.AboutActivity
import com.ralmevel.speed.leapproxy.ui.activity.ConnectResultActivity
import com.ralmevel.speed.leapproxy.ui.activity.FeedBackActivity
import com.ralmevel.speed.leapproxy.ui.activity.LanguageActivity
import com.ralmevel.speed.leapproxy.ui.activity.LocalsActivity
import com.ralmevel.speed.leapproxy.ui.activity.MainActivity
import com.ralmevel.speed.leapproxy.ui.activity.SelectActivity
import com.ralmevel.speed.leapproxy.ui.activity.SettingsActivity
import com.ralmevel.speed.leapproxy.ui.activity.WebActivity
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.tencent.mmkv.MMKV

import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AdBackController
import unnamed.AdImageLoader
import unnamed.AdManager
import unnamed.AdReadyChecker
import unnamed.AdSlot
import unnamed.AnyLayer
import unnamed.AppState
import unnamed.BaseAdFragment
import unnamed.ByteFormatter
import unnamed.ConnectCallback
import unnamed.HomeViewModel
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.ServiceConfigManager
import unnamed.ViewModelFactory
import unnamed.VpnState
import unnamed.singleClick

/**
 * Registers itself with VpnStatus twice. As a state listener it gets the OpenVPN state strings (in
 * bindVpnService), and as a byte-count listener it gets traffic deltas (in onCreateView). Both
 * callbacks write into the views and shared state described below.
 */
class HomeFragment : BaseAdFragment(), VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Set only by serviceConnection, so it stays null until the bind completes and becomes null
     * again if the service drops. stopVpnService takes a different path depending on whether it is
     * null, and onDestroy unbinds only when it is non-null.
     */
    var vpnService: IOpenVPNServiceInternal? = null
    /**
     * Assigned from ProfileManager.getInstance right before each use in startVpnWithConfig and
     * stopVpnService. Reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var profileManager: ProfileManager
    /**
     * First built from the parsed config text, then replaced by the copy that ProfileManager
     * returns for the name "OPENVPN". That is the object whose checkProfile result decides whether
     * the VPN starts.
     */
    lateinit var vpnProfile: VpnProfile
    /**
     * Built in initAdTimers. Its length is the banner refresh interval, and its only effect is
     * clearing bannerShowing on finish so that the next loadBannerAd may swap in a new native ad.
     */
    private lateinit var showBannerTimer: CountDownTimer
    /**
     * Persistent store for the selected server. refreshHeader reads "city" and "image" from it,
     * the switch dialog writes a whole selection into it, and startVpnWithConfig writes
     * "server_ip".
     */
    private val connectionData: MMKV = MMKV.mmkvWithID("connection_data")
    /**
     * Holds the literal "NULL" until refreshHeader or an activity result reads the store. It is
     * shown in cityText and passed to every showNotification call.
     */
    var city: String = "NULL"
    var imageUrl: String = "NULL"
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that can arrive outside that
     * window reach views through safe calls or return early when it is null.
     */
    private var binding: HomeBinding? = null
    /**
     * Stamped when a connect starts from DISCONNECTED. A second tap while still CONNECTING is
     * ignored for 30 seconds. For example, if the connect started at t=0, a tap at 12 s does
     * nothing, while a tap at 31 s cancels the attempt.
     */
    private var lastConnectTime: Long = 0L

    /**
     * Replaced by a fresh object on every requestVpnStart, so only the latest server request's
     * result is handled through this field.
     */
    private lateinit var connectCallback: ConnectCallback
    private var mainNativeAd: NativeAd? = null
    /**
     * Cleared just before the connect ad is requested and set by onAdShown for CONNECTAD.
     * onEventMessage uses it to offer the connect ad first and the disconnect ad only after that.
     */
    private var connectAdShown = false
    private var disconnectAdShown = false

    /**
     * Companion members are shared by every HomeFragment instance. A recreated fragment therefore
     * overwrites the timer and flags left by the previous one.
     */
    companion object {
        /**
         * True from the moment a banner is bound until showBannerTimer finishes or the native ad
         * closes. While it is true, loadBannerAd will not replace the visible banner.
         */
        var bannerShowing: Boolean = false
        /**
         * Reset to "NULL" before each server request and replaced by the SUCCESS message text.
         * When VPN permission is granted later, onActivityResult starts the VPN from this stored
         * value.
         */
        var vpnConfig: String? = "NULL"
        /**
         * Created in initAdTimers. start or cancel before that throws, and a lot of code cancels
         * it (every disconnect path, every state update, the permission request).
         */
        lateinit var timeOutTimer: CountDownTimer
    }

    /**
     * Runs on the main looper. Each case first removes pending copies of its own message, so a
     * burst of identical requests collapses into the one being handled.
     */
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Closes the side drawer. Menu items send it 500 ms after starting their action,
                // so the drawer closes behind the opened screen.
                257 -> {
                    removeMessages(257)
                    binding?.drawerLayout?.closeDrawer(binding!!.drawerMenu)
                }
                // Sends the whole task to the background. The fragment stays alive.
                260 -> {
                    removeMessages(260)
                    activity?.moveTaskToBack(true)
                }
                // The auto-connect path posts this two seconds after the view is created. Handling
                // it runs the same connect flow as a tap.
                259 -> {
                    removeMessages(259)
                    connectByStatus()
                }
                // Only drops any queued duplicates. No other action is taken.
                261 -> {
                    removeMessages(261)
                }
            }
        }
    }

    private lateinit var msgReceiver: MsgReceiver

    // Handle VPN service connection
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // asInterface wraps the binder so stopVpnService can call stopVPN across the process
        // boundary.
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            vpnService = null
        }
    }

    /**
     * Scoped to this fragment, with a factory built from the host activity. Calling it before the
     * fragment is attached throws from requireActivity.
     */
    private val homeModel: HomeViewModel by viewModels { ViewModelFactory(requireActivity()) }

    /**
     * A single shared ad manager, used for every preload this fragment triggers.
     */
    private val adManager = AdManager.getInstance()

    /**
     * Closing a native ad frees the banner slot. The flag is cleared first so that loadBannerAd is
     * allowed to bind the next cached ad.
     */
    override fun onAdClosed(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ) {
        super.onAdClosed(adCachePosition, position, type)
        if (type == AdSlot.AdType.NATIVEAD) {
            bannerShowing = false
            loadBannerAd()
        }
    }

    /**
     * Observers are attached to viewLifecycleOwner, so they detach at onDestroyView and are
     * attached again for each new view. Without that, old observers would write into a released
     * binding.
     */
    private fun bindViewModel(binding: HomeBinding) {
        binding.model = homeModel
        binding.activity = activity
        binding.lifecycleOwner = this

        // Only a true value is applied. A false value never disables statusText here.
        homeModel.getVpnActive().observe(viewLifecycleOwner) { enabled ->
            if (enabled) {
                binding.content.statusText.isEnabled = enabled
            }
        }

        // The emitted duration is not used. The text comes from AppState.timeText and is shown
        // only while the VPN is CONNECTED, so empty, "null" or stale timer text never replaces the
        // label.
        homeModel.getTime().observe(viewLifecycleOwner) { duration ->
            if (!"".equals(AppState.timeText, ignoreCase = true)) {
                val text = String.format(Locale.US, "%s", AppState.timeText)
                if (!TextUtils.isEmpty(text) && !"null".equals(text, ignoreCase = true)) {
                    if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
                        binding.content.durationText.text = text
                    }
                }
            }
        }

        // Each state sets the visibility of every animation, label and gauge view. That way a move
        // from any state to any other leaves one consistent layout, whatever the previous state
        // showed.
        homeModel.getConnectionState().observe(viewLifecycleOwner) { state ->
            if (state != null) {
                when (state) {
                    // The gauge is reset to 0 without animation, so the later DISCONNECTING sweep
                    // to 100 always starts from empty.
                    VpnState.CONNECTED -> {
                        context?.let { binding.content.statusText.text = it.getString(R.string.iy) }
                        binding.content.durationText.visibility = View.VISIBLE
                        binding.content.disconnectedAnim.visibility = View.GONE
                        binding.content.connectingAnim.cancelAnimation()
                        binding.content.connectedAnim.visibility = View.GONE
                        binding.content.connectedAnim.cancelAnimation()
                        binding.content.connectingAnim.visibility = View.GONE
                        binding.content.connectedLabel.visibility = View.VISIBLE
                        binding.content.disconnectingLabel.visibility = View.GONE
                        binding.content.gaugeView.visibility = View.VISIBLE
                        binding.content.gaugeView.setProgress(0f, false)
                    }
                    // Only the connecting animation plays. The other two are cancelled so that
                    // only one Lottie-style loop runs at a time.
                    VpnState.CONNECTING -> {
                        context?.let { binding.content.statusText.text = it.getString(R.string.ix) }

                        binding.content.durationText.visibility = View.GONE
                        binding.content.disconnectedAnim.visibility = View.GONE
                        binding.content.disconnectedAnim.cancelAnimation()
                        binding.content.connectedAnim.visibility = View.GONE
                        binding.content.connectedAnim.cancelAnimation()
                        binding.content.connectingAnim.playAnimation()
                        binding.content.connectingAnim.visibility = View.VISIBLE
                        binding.content.connectedLabel.visibility = View.GONE
                        binding.content.disconnectingLabel.visibility = View.GONE
                        binding.content.gaugeView.visibility = View.GONE

                    }
                    // The gauge animates to 100 while the two-second delay in startConnect runs,
                    // before the actual teardown.
                    VpnState.DISCONNECTING -> {
                        context?.let { binding.content.statusText.text = it.getString(R.string.iz) }

                        binding.content.durationText.visibility = View.GONE
                        binding.content.disconnectedAnim.visibility = View.GONE
                        binding.content.connectingAnim.visibility = View.GONE
                        binding.content.connectedAnim.visibility = View.GONE
                        binding.content.connectedLabel.visibility = View.GONE
                        binding.content.disconnectingLabel.visibility = View.VISIBLE
                        binding.content.gaugeView.visibility = View.VISIBLE
                        binding.content.gaugeView.setProgress(100f, true)
                    }
                    // The idle state plays both the disconnected and connected animations and
                    // hides the gauge and duration.
                    VpnState.DISCONNECTED -> {
                        context?.let { binding.content.statusText.text = it.getString(R.string.iv) }

                        binding.content.durationText.visibility = View.GONE
                        binding.content.disconnectedAnim.visibility = View.VISIBLE
                        binding.content.disconnectedAnim.playAnimation()
                        binding.content.connectedAnim.visibility = View.VISIBLE
                        binding.content.connectedAnim.playAnimation()
                        binding.content.connectingAnim.visibility = View.GONE
                        binding.content.connectedLabel.visibility = View.GONE
                        binding.content.disconnectingLabel.visibility = View.GONE
                        binding.content.gaugeView.visibility = View.GONE
                    }
                    else -> {}
                }
            }
        }

    }

    /**
     * A newly loaded native ad may be the first one in the cache, so the banner is tried again at
     * once.
     */
    override fun onAdLoaded(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ) {
        super.onAdLoaded(adCachePosition, position, type)
        if (type == AdSlot.AdType.NATIVEAD) {
            loadBannerAd()
        }
    }

    /**
     * Records which connect-related placement was displayed. After 1.5 s it preloads the same type
     * and placement so the cache is refilled; the load is skipped if the fragment has lost its
     * activity by then.
     */
    override fun onAdShown(
        adCachePosition: AdSlot.AdCachePosition,
        position: AdSlot.AdPlacement,
        type: AdSlot.AdType
    ) {
        super.onAdShown(adCachePosition, position, type)
        when (position) {
            AdSlot.AdPlacement.CONNECTAD -> {
                connectAdShown = true
            }
            AdSlot.AdPlacement.DISCONNECTAD -> {
                disconnectAdShown = true
            }
            else -> {}
        }
        handler.postDelayed(object : Runnable {
            override fun run() {
                activity?.let { adManager.loadAd(it, type, position) }
            }
        }, 1500L)
    }

    /**
     * The store is re-read on every call because the switch dialog and other screens change the
     * selection while this fragment lives. The notification's connected flag follows vpnState, and
     * the speed labels are zeroed whenever not connected.
     */
    private fun refreshHeader() {
        // Called from resume, EventBus and VPN callbacks, any of which can arrive after
        // onDestroyView. Without a view there is nothing to refresh.
        val activeBinding = binding ?: return
        city = connectionData.decodeString("city") ?: "NULL"
        imageUrl = connectionData.decodeString("image") ?: "NULL"

        activeBinding.content.cityText.text = city
        activity?.let {
            AdImageLoader.loadFlag(
                it,
                activeBinding.content.flagImage,
                imageUrl
            )
        }
        if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
            homeModel.showNotification(city, "", true)
        } else {
            homeModel.showNotification(city, "", false)
            activeBinding.content.uploadText.text = "0 KB/s"
            activeBinding.content.downloadText.text = "0 KB/s"
        }

        // The menu label follows the shared free-connect flag and is set on every refresh.
        if (AppState.freeConnect) {
            activeBinding.menu.connectModeText.setText(R.string.ha)
        } else {
            activeBinding.menu.connectModeText.setText(R.string.h_)
        }
    }

    /**
     * Entry point for taps and delayed message 259. It runs the block-list check and then hands
     * off to startConnect, which decides between connecting and disconnecting from the current
     * state.
     */
    private fun connect() {
        // Being offline stops only a new connection. A connected user can still tap to disconnect
        // without a network.
        if (!ByteFormatter.isNetworkAvailable(LeapProxyApp.appContext)) {
            if (LeapProxyApp.vpnState != VpnState.CONNECTED) {
                return
            }
        }
        // updateState ignores CONNECTED and NOPROCESS while adsEnabled or updateAvailable is true.
        // Clearing both here lets the coming state events through.
        LeapProxyApp.updateAvailable = false
        LeapProxyApp.adsEnabled = false
        LeapProxyApp.backgroundFlag = true

        // Both country sources are compared by substring. For example, block_country "US,DE"
        // becomes "us,de", so a locale country of "DE" (lowercased to "de") blocks.
        val localeCountry = Locale.getDefault().country
        context?.let {
            val country = ByteFormatter.getCountryCode(it).lowercase(Locale.getDefault())
            val mmkv = MMKV.mmkvWithID("vpn_settings")
            var blockedCountries = mmkv.decodeString("block_country")
            if (blockedCountries != null) {
                blockedCountries = blockedCountries.lowercase(Locale.getDefault())
            } else {
                blockedCountries = "NULL"
            }
            // A missing white list becomes "NA". The white list is a substring check too, so any
            // stored text containing deviceId skips the block list entirely.
            val whiteList = mmkv.decodeString("block_white") ?: "NA"
            if (whiteList.contains(LeapProxyApp.deviceId)) {
                startConnect()
            } else {
                // Both the system locale's country and ByteFormatter.getCountry are checked
                // against the block list, lowercased. A match in either one blocks the connection;
                // an empty country (no SIM, no region) matches nothing.
                if ((localeCountry.isNotEmpty() && blockedCountries.contains(localeCountry.lowercase(Locale.getDefault()))) || (country.isNotEmpty() && blockedCountries.contains(country))) {
                    homeModel.setBlocked(true)
                    homeModel.showBlockDialog()
                } else {
                    startConnect()
                }
            }
        }
    }

    /**
     * One button drives a three-way toggle on the shared state. DISCONNECTED starts a connection,
     * CONNECTING cancels it after a 30 s grace, and CONNECTED disconnects after a short delay.
     * DISCONNECTING and any other state do nothing, so taps during teardown are ignored.
     */
    private fun startConnect() {
        when (LeapProxyApp.vpnState) {
            // The state moves to DISCONNECTING at once, so the observer can show the disconnecting
            // gauge. The real stop runs two seconds later.
            VpnState.CONNECTED -> {
                Logger.log("TAG_connectStart", "----CONNECTED")
                LeapProxyApp.vpnState = VpnState.DISCONNECTING
                homeModel.getConnectionState()
                // disconnectState is called without refreshing state, and disconnectAdShown is
                // reset before the disconnect ad is requested so onAdShown can record it again.
                handler.postDelayed({
                    disconnectState(true, false)
                    disconnectAdShown = false
                    homeModel.showAd(
                        showAd = true,
                        position = AdSlot.AdPlacement.DISCONNECTAD,
                        fragment = this,
                        needStopActivity = true,
                        resultType = 5
                    )
                }, 2000L)
            }
            // A cancel tap reports connect config 2 and shows the disconnect ad. Both need a
            // context, so they are skipped when the fragment is detached.
            VpnState.CONNECTING -> {
                Logger.log("TAG_connectStart", "----CONNECTING")
                val now = System.currentTimeMillis()
                if ((now - lastConnectTime) < 30 * 1000) {
                    Logger.trace("TAG_connectStart, ----限制")
                    return
                }
                disconnectState(true, false)
                context?.let {
                    homeModel.showAd(
                        true,
                        AdSlot.AdPlacement.DISCONNECTAD,
                        this,
                        true,
                        2
                    )
                    ServiceConfigManager.instance.reportConnectConfig(it, 2)
                }

            }
            // lastConnectTime is stamped and the 60 s timeout is armed before the request leaves.
            // A server or permission step that never answers still ends in the timeout's
            // disconnect.
            VpnState.DISCONNECTED -> {
                Logger.log("TAG_connectStart", "----DISCONNECTED")
                lastConnectTime = System.currentTimeMillis()
                startTimeoutTimer()
                homeModel.setVpnActive(true)
                homeModel.setButtonEnabled(false)
                homeModel.setConnectedFlag(true)
                // The timer strings are zeroed before state changes, so the duration observer has
                // no stale time to show when CONNECTED arrives.
                AppState.timeText = "00:00:00"
                AppState.timeTextShort = "00:00:00"
                AppState.elapsedMillis = 0L
                LeapProxyApp.vpnState = VpnState.CONNECTING
                homeModel.getConnectionState()
                vpnConfig = "NULL"
                // vpnConfig was just reset to "NULL", so only the callback's SUCCESS result can
                // give startVpnWithConfig a real config.
                requestVpnStart()
            }
            else -> {}
        }
    }

    /**
     * Used by handler message 259, so a delayed auto-connect goes through the same checks as a
     * tap.
     */
    private fun connectByStatus() {
        connect()
    }

    /**
     * Every listener goes through singleClick. Drawer menu actions each post message 257 so the
     * drawer closes half a second after the action starts.
     */
    private fun setupClickListeners() {
        binding?.content?.connectButton?.let {
            it.singleClick { connect() }
        }

        binding?.content?.statusText?.let {
            it.singleClick { connect() }
        }

        binding?.content?.serverLayout?.let {
            it.singleClick {
                context?.let { ctx ->
                    startActivity(Intent(ctx, SelectActivity::class.java))
                }
            }
        }

        binding?.content?.localsButton?.let {
            it.singleClick {
                context?.let { ctx ->
                    startActivity(Intent(ctx, LocalsActivity::class.java))
                }
            }
        }

        binding?.content?.drawerButton?.let {
            it.singleClick {
                binding?.drawerLayout?.openDrawer(Gravity.START)
            }
        }

        // Language changes are refused while a connection is being set up, but the drawer still
        // closes.
        binding?.menu?.languageItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    if (LeapProxyApp.vpnState != VpnState.CONNECTING) {
                        startActivity(Intent(ctx, LanguageActivity::class.java))
                    }
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        // The speed test needs a network. When offline, only the drawer closes.
        binding?.menu?.speedTestItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    if (ByteFormatter.isNetworkAvailable(ctx)) {
                        val intent = Intent(ctx, SelectActivity::class.java)
                        intent.putExtra("run_speed_test", true)
                        startActivity(intent)
                    }
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        binding?.menu?.feedbackItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    startActivity(Intent(ctx, FeedBackActivity::class.java))
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        binding?.menu?.cacheItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    ByteFormatter.clearCache(ctx)
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        // Goes through a chooser, so the user picks the sharing app each time. The share text and
        // chooser title come from string resources.
        binding?.menu?.shareItem?.let {
            it.singleClick {
                context?.let {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.jb))
                    startActivity(Intent.createChooser(intent, getString(R.string.ja)))
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        // The page address is passed to WebActivity in the "intent_url" extra.
        binding?.menu?.privacyItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    val locale = LocaleUtils.getSetLocale(ctx)
                    val language = locale.language.lowercase(Locale.getDefault())
                    val url = String.format("https://app.vpnvendor.example/PrivacyPolicy.html", language)
                    val intent = Intent(ctx, WebActivity::class.java)
                    intent.putExtra("intent_url", url)
                    startActivity(intent)
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        binding?.menu?.helpItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    val locale = LocaleUtils.getSetLocale(ctx)
                    val language = locale.language.lowercase(Locale.getDefault())
                    val url = String.format("https://app.vpnvendor.example/Help.html", language)
                    val intent = Intent(ctx, WebActivity::class.java)
                    intent.putExtra("intent_url", url)
                    startActivity(intent)
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }
        binding?.menu?.aboutItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    startActivity(Intent(ctx, AboutActivity::class.java))
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }
        binding?.menu?.settingsItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    startActivity(Intent(ctx, SettingsActivity::class.java))
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }

        binding?.menu?.toastItem?.let {
            it.singleClick {
                context?.let { ctx ->
                    AnyLayer.toast(ctx)
                        .duration(2500L)
                        .animDuration(300)
                        .text(R.string.j7)
                        .show()
                    handler.sendEmptyMessageDelayed(257, 500L)
                }
            }
        }
    }

    /**
     * The state listener is added before the bind, so state changes during service startup are not
     * missed. Any exception, or a missing context, leaves vpnService null and stopVpnService then
     * uses the static stop path.
     */
    private fun bindVpnService() {
        try {
            context?.let { ctx ->
                VpnStatus.addStateListener(this)
                val intent = Intent(ctx, OpenVPNService::class.java)
                intent.action = "de.blinkt.openvpn.START_SERVICE"
                ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        } catch (_: Exception) {}
    }

    /**
     * Applies the status-bar insets to the given top view. The library keeps this per fragment.
     */
    private fun initImmersion(topView: View) {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .titleBar(topView)
            .init()
    }

    /**
     * Builds both timers that other methods start and cancel. If anything here throws, the trace
     * is printed and the lateinit timers stay unset.
     */
    private fun initAdTimers() {
        try {
            val mmkv = MMKV.mmkvWithID("vpn_settings")
            // The value is in seconds, defaults to 20 and is raised to 20 when below 10. A stored
            // 5 gives a 20 s countdown (20000 ms), and a stored 30 gives 30000 ms.
            var autoRefreshAdsTime = mmkv.decodeInt("auto_refresh_ads_time", 20).toLong()
            if (autoRefreshAdsTime < 10) {
                autoRefreshAdsTime = 20
            }

            // Ticks are ignored. Only the finish, which releases the banner slot, matters.
            showBannerTimer = object : CountDownTimer(autoRefreshAdsTime * 1000, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    bannerShowing = false
                }
            }

            // A 60 s window for a connection. If the VPN reaches CONNECTED during the window, the
            // next one-second tick cancels the timer, and a cancelled CountDownTimer never calls
            // onFinish.
            timeOutTimer = object : CountDownTimer(60000L, 1000L) {
                override fun onFinish() {
                    homeModel.setLoading(false)
                    // Reaching the end means no connection within 60 s. The VPN is stopped, status
                    // 3 with "CONNECT_TIME_OUT" is reported, and the disconnect ad (resultType 4)
                    // is requested, all with exceptions swallowed.
                    try {
                        disconnectState(true, false)
                        context?.let {
                            ServiceConfigManager.instance.reportConnectStatus(it, 3, "CONNECT_TIME_OUT")
                            homeModel.showAd(
                                showAd = true,
                                position = AdSlot.AdPlacement.DISCONNECTAD,
                                fragment = this@HomeFragment,
                                needStopActivity = true,
                                resultType = 4
                            )
                        }
                    } catch (_: Exception) {}
                }

                // A tick is the only place the timer notices success without an explicit cancel
                // from updateState.
                override fun onTick(millisUntilFinished: Long) {
                    if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
                        cancel()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the ad's assets into the banner views and registers each view with NativeAdView.
     * setNativeAd is called last, after all asset views are assigned, so the ad SDK can track
     * those views for clicks and impressions.
     */
    private fun bindNativeAd(
        nativeAdStyle: Int,
        mNativeAdView: NativeAdView,
        nativeAd: NativeAd
    ) {
        val mHeadline = mNativeAdView.findViewById<TextView>(R.id.nd)
        val mAdvertiser = mNativeAdView.findViewById<TextView>(R.id.oo)
        val mBody = mNativeAdView.findViewById<TextView>(R.id.ck)
        val mStarRatingBar = mNativeAdView.findViewById<RatingBar>(R.id.nj)
        mStarRatingBar.isEnabled = false
        val mCallToAction = mNativeAdView.findViewById<Button>(R.id.ex)
        val mIcon = mNativeAdView.findViewById<ImageView>(R.id.hd)

        // The store name and advertiser share one text view. A store ad shows the store name,
        // otherwise the advertiser is shown, and if both are missing the view is left blank.
        val store = nativeAd.store
        var advertiser = nativeAd.advertiser
        val headline = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        mNativeAdView.callToActionView = mCallToAction
        mNativeAdView.headlineView = mHeadline
        mAdvertiser.visibility = View.VISIBLE

        // isStoreAd is true only when the store is set and the advertiser is empty, so an ad with
        // both shows its advertiser.
        if (isStoreAd(nativeAd)) {
            mNativeAdView.storeView = mAdvertiser
            advertiser = store
        } else if (!TextUtils.isEmpty(advertiser)) {
            mNativeAdView.advertiserView = mAdvertiser
        } else {
            advertiser = ""
        }

        mHeadline.text = headline
        mCallToAction.text = cta

        // A positive rating takes the advertiser's place. For example, 4.5 shows a 5-star bar at
        // 4.5 and hides the advertiser text, while a null or 0 rating keeps the text.
        if (starRating != null && starRating > 0) {
            mAdvertiser.visibility = View.GONE
            mStarRatingBar.visibility = View.VISIBLE
            mStarRatingBar.max = 5
            mStarRatingBar.rating = starRating.toFloat()
            mNativeAdView.starRatingView = mStarRatingBar
        } else {
            mAdvertiser.text = advertiser
            mAdvertiser.visibility = View.VISIBLE
            mStarRatingBar.visibility = View.GONE
        }

        if (icon != null) {
            mIcon.visibility = View.VISIBLE
            mIcon.setImageDrawable(icon.drawable)
        } else {
            mIcon.visibility = View.GONE
        }

        mBody.text = body
        mNativeAdView.bodyView = mBody

        // The style comes from the cache entry's adButtonStatus. Style 2 and style 1 give
        // different button backgrounds, with white text for 1; any other value hides the
        // call-to-action button.
        if (nativeAdStyle == 2) {
            mCallToAction.setBackgroundResource(R.drawable.d2)
        } else if (nativeAdStyle == 1) {
            mCallToAction.setBackgroundResource(R.drawable.d3)
            mCallToAction.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            mCallToAction.visibility = View.GONE
        }
        // Called after every asset view is set, as the native ad API expects.
        mNativeAdView.setNativeAd(nativeAd)
    }

    /**
     * One handler covers several request codes. Request 257 is the VPN permission result and is
     * unrelated to handler message 257. The other codes each lead to a disconnect or to a delayed
     * message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // After this result the city is re-read from the store and any current session is stopped.
        // The service is stopped when CONNECTED or CONNECTING; DISCONNECTED only resets the UI,
        // and other states go through onVpnFailed.
        if (requestCode == 273 && resultCode == 274) {

            // Update UI with local data
            city = connectionData.decodeString("city") ?: "NULL"
            imageUrl = connectionData.decodeString("image") ?: "NULL"
            homeModel.showNotification(city, "", false)

            when (LeapProxyApp.vpnState) {
                VpnState.CONNECTED -> disconnectWith(true)
                VpnState.CONNECTING -> disconnectWith(true)
                VpnState.DISCONNECTED -> disconnectWith(false)
                else -> onVpnFailed()
            }

        } else if (requestCode == 257) {
            // With permission granted, the agreement is saved and the saved config is started. The
            // timeout is re-armed because startVpnWithConfig cancelled it while the system dialog
            // was open.
            if (resultCode == Activity.RESULT_OK) {
                context?.let {
                    ServiceConfigManager.instance.saveVpnAgree(it)
                }

                // Connect to VPN
                val config = vpnConfig
                // A null config cannot be started, so only the UI state is reset.
                if (config == null) {
                    disconnectWith(false)
                } else {
                    startTimeoutTimer()
                    startVpnWithConfig(config)
                }
            } else {
                LeapProxyApp.vpnState = VpnState.DISCONNECTED
                disconnectWith(false)
            }
        } else if (requestCode == 275) {
            // The message posted here has no case in handler, so it is removed unhandled.
            handler.sendEmptyMessageDelayed(262, 1500)
        }

        // This is a separate if, not part of the chain above, and it maps each state to the same
        // stop action as the 273/274 result.
        if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
            when (LeapProxyApp.vpnState) {
                VpnState.CONNECTED -> disconnectWith(true)
                VpnState.CONNECTING -> disconnectWith(true)
                VpnState.DISCONNECTED -> disconnectWith(false)
                else -> onVpnFailed()
            }
        }

        // The base class runs after this fragment's own handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data)
    }



    /**
     * App-wide flags are set before the view exists. Both SplashFragment ad flags are turned off
     * while the home screen is alive, and onDestroy clears them again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LeapProxyApp.notifyEnabled = true
        LeapProxyApp.adsLoaded = true
        SplashFragment.allowSplashAd = false
        SplashFragment.allowHotAd = false
        binding?.let { initImmersion(it.topView) }
    }

    /**
     * The byte-count listener added here is removed in onDestroyView, so speed updates follow the
     * view's life. A receiver left from an earlier view of this same fragment is unregistered
     * before a new one is made.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        VpnStatus.addByteCountListener(this)
        if (::msgReceiver.isInitialized) context?.unregisterReceiver(msgReceiver)
        msgReceiver = MsgReceiver()
        val filter = IntentFilter()
        filter.addAction("home_fragment_broadcast")
        filter.addAction("free_connect_time_broadcast")
        filter.addAction("home_fragment_broadcast_stop")

        context?.let {
            // RECEIVER_NOT_EXPORTED limits these broadcasts to this app. The receiver is
            // unregistered in onDestroy, not onDestroyView; a new view's receiver replaces the last.
            ContextCompat.registerReceiver(it, msgReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        // The binding is created after the receiver is registered and handed to bindViewModel
        // before the root view is returned.
        binding = HomeBinding.inflate(inflater, container, false)
        bindViewModel(binding!!)
        return binding!!.root
    }

    /**
     * Undoes what the fragment registered for its whole life: the state listener, the receiver,
     * the service binding and EventBus. Each step that may throw is wrapped so the later steps
     * still run.
     */
    override fun onDestroy() {

        VpnStatus.removeStateListener(this)
        try {
            context?.unregisterReceiver(msgReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Unbinding only when a connection was made avoids unbinding a service that never
            // connected.
            if (vpnService != null) {
                context?.unbindService(serviceConnection)
            }
        } catch (_: Exception) {}
        // Paired with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this)
        bannerShowing = false
        SplashFragment.allowSplashAd = false
        SplashFragment.allowHotAd = false
        super.onDestroy()
    }

    /**
     * After this, every view access in callbacks finds a null binding and skips. Traffic updates
     * stop once the listener is removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VpnStatus.removeByteCountListener(this)
        binding = null
    }

    /**
     * Delivered on the main thread. The MainActivity flag only refreshes the header. Every other
     * message first resets AdBackController and then is matched in a fixed order: back ad, connect
     * result, server selection, and finally a default back ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(messageEvent: MessageEvent) {
        if (messageEvent.getBooleanMessage(MainActivity::class.java)) {
            refreshHeader()
        } else {
            // The reset needs no context, but it only runs while the fragment is attached.
            context?.let {
                AdBackController.getInstance().reset()
            }
            // The back ad is skipped while connecting, so it cannot cover the connection in
            // progress. The return stops the later branches from also running.
            if (messageEvent.getBooleanMessage(AdSlot.AdPlacement.BACKAD)) {
                if (LeapProxyApp.vpnState != VpnState.CONNECTING) {
                    homeModel.showAd(
                        showAd = true,
                        position = AdSlot.AdPlacement.BACKAD,
                        fragment = this,
                        false
                    )
                }
                return
            } else if (messageEvent.getBooleanMessage(ConnectResultActivity::class.java)) {
                // The stored limit defaults to 100. The ads below are requested only when it
                // equals 80, preferring the connect ad until one has been shown.
                val dailyMaxAdsShow = MMKV.mmkvWithID("vpn_settings").decodeInt("user_daily_max_ads_show", 100)
                if (dailyMaxAdsShow == 80) {
                    if (!connectAdShown) {
                        homeModel.showAd(
                            showAd = true,
                            position = AdSlot.AdPlacement.CONNECTAD,
                            fragment = this,
                            false
                        )
                    } else  if (!disconnectAdShown){
                        homeModel.showAd(
                            showAd = true,
                            position = AdSlot.AdPlacement.DISCONNECTAD,
                            fragment = this,
                            false
                        )
                    }
                }
                return
            } else if (messageEvent.getBooleanMessage(SelectActivity::class.java)) {
                // The user came back from server selection. A connected session asks before
                // switching, and any other state connects to the new server at once.
                Logger.log("OP_STATUS", "----onActivity回调")
                when (LeapProxyApp.vpnState) {
                    VpnState.CONNECTED -> {
                        homeModel.showAd(
                            showAd = true,
                            position = AdSlot.AdPlacement.BACKAD,
                            fragment = this,
                            false
                        )
                        // Back key and outside touches both cancel the dialog, and its cancel
                        // handler dismisses it.
                        val switchDialog = AnyLayer.dialog(requireActivity())
                            .contentView(R.layout.bi)
                        switchDialog.cancelableOnClickKeyBack(true)
                        switchDialog.cancelableOnTouchOutside(true)
                        switchDialog.backgroundColorRes(R.color.dr)
                        switchDialog.onCancel { switchDialog.dismiss() }
                        switchDialog.onClick(
                            { _, _ ->
                                // Start a new connection
                                val mmkv =
                                    MMKV.mmkvWithID("connection_data_cache")
                                // The chosen server is copied from "connection_data_cache" into
                                // connectionData and marked active. refreshHeader and the next
                                // connect then read the new server.
                                connectionData.encode("id", mmkv.decodeString("id"))
                                connectionData.encode(
                                    "index_group",
                                    mmkv.decodeInt("index_group")
                                )
                                connectionData.encode(
                                    "index_child",
                                    mmkv.decodeInt("index_child")
                                )
                                connectionData.encode("city", mmkv.decodeString("city"))
                                connectionData.encode(
                                    "country",
                                    mmkv.decodeString("country")
                                )
                                connectionData.encode("image", mmkv.decodeString("image"))
                                connectionData.encode("ip", mmkv.decodeString("ip"))
                                // Header and notification updates are posted to the UI thread. The
                                // timeout is then cancelled before the reconnect, so a stale timer
                                // cannot stop the new attempt.
                                connectionData.encode("active", "true")

                                activity?.runOnUiThread {
                                    homeModel.showNotification(
                                        city,
                                        "",
                                        false
                                    )
                                    refreshHeader()
                                }
                                // checkLocationAndConnect tears down the current session before
                                // connecting again.
                                timeOutTimer.cancel()
                                checkLocationAndConnect()
                                switchDialog.dismiss()
                            },
                            R.id.sx
                        )
                        // The second button only dismisses, leaving the current connection and
                        // stored selection untouched.
                        switchDialog.onClick(
                            { _, _ -> switchDialog.dismiss() },
                            R.id.i7
                        )
                        switchDialog.show()
                    }
                    else -> {
                        // Not connected: the new selection is read straight from the store and
                        // connected without asking.
                        city =
                            connectionData.decodeString("city") ?: "NULL"
                        imageUrl =
                            connectionData.decodeString("image") ?: "NULL"
                        homeModel.showNotification(city, "", false)
                        timeOutTimer.cancel()
                        checkLocationAndConnect()
                    }
                }
            } else if (LeapProxyApp.vpnState != VpnState.CONNECTING) {
                // Default for any other message: a back ad, except while connecting.
                homeModel.showAd(
                    showAd = true,
                    position = AdSlot.AdPlacement.BACKAD,
                    fragment = this,
                    false
                )
            }
        }
    }

    /**
     * The selection may have changed while the fragment was in the background, so the header is
     * re-read, and a cached banner may now be ready.
     */
    override fun onResume() {
        super.onResume()
        refreshHeader()
        loadBannerAd()
    }

    /**
     * Saves the header values and the loading flag. Reading loadingViewShow with !! throws if the
     * LiveData has no value yet.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("city", city)
        outState.putString("image", imageUrl)
        outState.putBoolean("show_loading", homeModel.loadingViewShow.value!!)
        super.onSaveInstanceState(outState)
    }

    /**
     * Queries the state again each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        homeModel.getConnectionState()
    }

    /**
     * Order matters here. The service binding and listeners come first, and initAdTimers must run
     * before refreshHeader or any connect path can touch the timers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindVpnService()
        setupClickListeners()
        initAdTimers()
        homeModel.pingIfNotEmpty()
        // EventBus throws if the same subscriber registers twice, and this method runs again for
        // each new view of the fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        refreshHeader()

        // With "auto_connect" set, no pending update and no existing connection, a connect is
        // posted two seconds later through message 259.
        val autoConnect = arguments?.getBoolean("auto_connect", false)
        if (autoConnect == true) {
            if (!LeapProxyApp.updateAvailable) {
                if (LeapProxyApp.vpnState != VpnState.CONNECTED) {
                    handler.sendEmptyMessageDelayed(259, 2000)
                }
            }
        }
    }

    /**
     * Shows a cached native ad in the banner slot when the placement is allowed. Otherwise it asks
     * the ad manager for one, and onAdLoaded calls this method again when the load completes. When
     * the placement is not ready, all banner views are hidden instead.
     */
    private fun loadBannerAd() {
        val cacheEntry = homeModel.pickAd()
        mainNativeAd = cacheEntry?.nativeAd?.adMobNativeAd

        // The readiness check gates both showing and loading. A disabled placement never triggers
        // a new request.
        if (AdReadyChecker.isReady(AdSlot.AdPlacement.MAINBANNERAD)) {
            if (cacheEntry != null && mainNativeAd != null && !bannerShowing) {
                cacheEntry.nativeAd?.let {
                    // Only a finished, not-yet-shown entry is bound. Once such an entry is found
                    // the method returns, whether or not the inner checks let it show, so no extra
                    // load is requested.
                    if (it.isFinish && !it.isShowed) {
                        if (AdReadyChecker.isReady(AdSlot.AdPlacement.MAINBANNERAD) && context != null) {
                            val activeBinding = binding ?: return
                            val contentBinding = activeBinding.content ?: return
                            val viewNativeAd = contentBinding.nativeAdHolder.nativeAdView
                            Logger.log(
                                "ADS_MEM_TEST",
                                "展示--native_banner-admob"
                            )
                            // The refresh timer restarts with each new banner, so bannerShowing
                            // stays true for a full interval after each bind.
                            showBannerTimer.cancel()
                            val style = it.adButtonStatus
                            it.nativeAdLoader?.load(AdSlot.AdPlacement.MAINBANNERAD)
                            mainNativeAd?.let { nativeAd ->
                                bindNativeAd(style, viewNativeAd, nativeAd)
                            }
                            contentBinding.nativeAdHolder.nativeAdView.visibility = View.VISIBLE
                            contentBinding.bannerShade.visibility = View.GONE
                            contentBinding.bannerContainer.visibility = View.VISIBLE
                            contentBinding.bannerContainer.requestLayout()
                            bannerShowing = true
                            showBannerTimer.start()
                        }
                        return
                    }
                }
            }
            // Reached when no usable cached ad exists, or when one is already showing. A native ad
            // for the banner placement is then requested.
            context?.let {
                adManager.loadAd(
                    it,
                    AdSlot.AdType.NATIVEAD,
                    AdSlot.AdPlacement.MAINBANNERAD
                )
            }
        } else {
            // Hides the banner views whenever the banner placement is not ready.
            binding?.content?.let {
                it.bannerShade.visibility = View.GONE
                it.bannerLabel.visibility = View.GONE
                it.nativeAdHolder.nativeAdView.visibility = View.GONE
                it.bannerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Turns config text into a running VPN. It asks for permission first when needed, otherwise
     * binds the service, builds and saves a profile named "OPENVPN", validates it and starts
     * OpenVPN with the raw config. Every step catches its own errors, so a failure leaves vpnState
     * as it was until the timeout fires.
     */
    private fun startVpnWithConfig(config: String) {
        // The "NULL" sentinel means no config was received, so the service is stopped instead.
        if ("NULL".equals(config, ignoreCase = true)) {
            stopVpnService()
            return
        }

        context?.let {
            var intent: Intent? = null
            try {
                // VpnService.prepare returns null once the app holds VPN permission, and otherwise
                // returns the system consent intent.
                intent = VpnService.prepare(LeapProxyApp.appContext)
            } catch (_: Exception) {}

            if (intent != null) {
                try {
                    // The consent dialog can take longer than the timeout, so the timer is
                    // cancelled here and re-armed in onActivityResult when the user answers.
                    startActivityForResult(intent, 257)
                    timeOutTimer.cancel()
                } catch (_: Exception) {}
            } else {
                // Binds the service before starting, so stopVpnService can later stop it over the
                // binder.
                try {
                    val serviceIntent = Intent(it, OpenVPNService::class.java)
                    serviceIntent.action = "de.blinkt.openvpn.START_SERVICE"
                    it.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    // If the reader cannot be built it stays null, and that null is passed to
                    // parseConfig, whose exception is caught and printed.
                    var reader: BufferedReader? = null
                    try {
                        val byteArrayInputStream = ByteArrayInputStream(
                            config.toByteArray(StandardCharsets.UTF_8)
                        )
                        try {
                            reader = BufferedReader(
                                InputStreamReader(byteArrayInputStream, StandardCharsets.UTF_8)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // convertProfile runs even when parsing failed, so it may yield an incomplete
                    // profile.
                    val configParser = ConfigParser()
                    try {
                        configParser.parseConfig(reader)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Apps in the profile's allowed list are treated as excluded from the VPN, and
                    // the fixed name lets stopVpnService and the lookup below find this profile.
                    vpnProfile = configParser.convertProfile()
                    vpnProfile.mAllowedAppsVpnAreDisallowed = true
                    try {
                        vpnProfile.mName = "OPENVPN"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Credentials come from AppState, and the "allow_lan" setting defaults to
                    // false, which keeps local network traffic in the tunnel.
                    val allowLocalLAN = MMKV.mmkvWithID("vpn_settings").decodeBool("allow_lan", false)
                    vpnProfile.mUsername = AppState.username
                    vpnProfile.mPassword = AppState.password
                    // The first connection's server name is stored as "server_ip". An empty
                    // connection list throws here, and the outer catch ends the method before
                    // anything starts.
                    val serverName = vpnProfile.mConnections[0].mServerName
                    Logger.log("IP_Address_1", "------" + vpnProfile.mConnections[0].mServerName)
                    connectionData.encode("server_ip", serverName)
                    vpnProfile.mAllowLocalLAN = allowLocalLAN

                    try {
                        // The profile is added, the list and the profile are persisted, and then
                        // it is re-read by name, so the checked profile is the one ProfileManager
                        // holds.
                        profileManager = ProfileManager.getInstance(LeapProxyApp.appContext)
                        profileManager.addProfile(vpnProfile)
                        profileManager.saveProfileList(LeapProxyApp.appContext)
                        ProfileManager.saveProfile(LeapProxyApp.appContext, vpnProfile)
                        vpnProfile = profileManager.getProfileByName("OPENVPN")

                        val result = vpnProfile.checkProfile(
                            LeapProxyApp.appContext
                        )
                        // Anything other than the R.string.ew result stops OpenVPN and marks the
                        // state DISCONNECTED without starting.
                        if (result != R.string.ew) {
                            OpenVPNService.stopVPN()
                            LeapProxyApp.vpnState = VpnState.DISCONNECTED
                        } else {
                            Logger.log("IP_Address_2", "------" + vpnProfile.mConnections[0].mServerName)
                            // The raw config text is passed to OpenVpnApi, not the saved profile
                            // object.
                            OpenVpnApi.startVpn(
                                LeapProxyApp.appContext, config
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Clears the timer state, then asks HomeViewModel for a server. The callback either starts the
     * returned config or sends the user back to server selection.
     */
    private fun requestVpnStart() {
        AppState.elapsedMillis = 0L
        AppState.timeText = ""
        AppState.timeTextShort = ""
        // The callback's msg carries the config text on success.
        connectCallback = object : ConnectCallback {
            override fun onResult(code: Int?, msg: String?, status: ConnectCallback.Status) {
                Logger.log("TAG_startVPNByType", "---$status")

                when (status) {
                    // An empty or "NULL" config counts as a failure. The VPN is stopped and
                    // SelectActivity is opened so the user can pick another server.
                    ConnectCallback.Status.SUCCESS -> {
                        vpnConfig = msg

                        if (vpnConfig.isNullOrEmpty() || "NULL" == vpnConfig) {
                            stopVpnService()
                            context?.let {
                                startActivity(Intent(it, SelectActivity::class.java))
                            }
                        } else {
                            startVpnWithConfig(vpnConfig!!)
                        }
                    }
                    // A busy server resets everything to idle by hand, without calling
                    // stopVpnService, and shows the disconnect ad with resultType 3.
                    ConnectCallback.Status.BUSYERROR -> {
                        timeOutTimer.cancel()
                        homeModel.setVpnActive(false)
                        homeModel.setButtonEnabled(true)
                        homeModel.setConnectedFlag(false)
                        LeapProxyApp.vpnState = VpnState.DISCONNECTED
                        context?.let {
                            homeModel.showAd(
                                showAd = true,
                                position = AdSlot.AdPlacement.DISCONNECTAD,
                                fragment = this@HomeFragment,
                                needStopActivity = true,
                                resultType = 3
                            )
                        }
                    }
                    else -> {
                        // Every other status stops the VPN and opens server selection.
                        stopVpnService()
                        context?.let {
                            startActivity(Intent(it, SelectActivity::class.java))
                        }
                    }
                }
            }
        }
        // Starts the request that ends in connectCallback.
        homeModel.connectServer(0, connectCallback)
    }

    /**
     * Full reset used by broadcast type 1 and unexpected states. Unlike disconnectState, it sends
     * no stop broadcast.
     */
    private fun onVpnFailed() {
        homeModel.setConnectedFlag(false)
        homeModel.setVpnActive(false)
        homeModel.setLoading(false)
        homeModel.setButtonEnabled(true)
        homeModel.stopAnimation()
        LeapProxyApp.vpnState = VpnState.DISCONNECTED
        timeOutTimer.cancel()
        stopVpnService()
    }

    /**
     * Disconnects with a state refresh. The argument chooses whether the VPN service itself is
     * stopped or only the UI and shared state are reset.
     */
    private fun disconnectWith(withService: Boolean) {
        disconnectState(withService, true)
    }

    /**
     * Shared teardown. It broadcasts the stop, optionally stops the service, resets every UI flag,
     * cancels the timeout and forces DISCONNECTED. refreshState queries the connection state
     * again; startConnect and the timeout pass false.
     */
    private fun disconnectState(withService: Boolean, refreshState: Boolean) {
        // The stop broadcast is sent before the service is stopped.
        homeModel.sendStopBroadcast()
        if (withService) {
            stopVpnService()
        }

        homeModel.stopAnimation()
        homeModel.setConnectedFlag(false)
        homeModel.setVpnActive(false)
        homeModel.setLoading(false)

        homeModel.setButtonEnabled(true)
        timeOutTimer.cancel()
        LeapProxyApp.vpnState = VpnState.DISCONNECTED

        // Callers that leave the screen state unchanged skip this query.
        if (refreshState) {
            homeModel.getConnectionState()
        }
    }

    /**
     * Listeners may be called off the main thread, so the view work is launched on
     * Dispatchers.Main in the fragment's lifecycle scope. diffOut is the outgoing delta and diffIn
     * the incoming one.
     */
    override fun updateByteCount(totalIn: Long, totalOut: Long, diffIn: Long, diffOut: Long) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.content?.uploadText?.let {
                if (VpnState.CONNECTED == LeapProxyApp.vpnState) {
                    // diffOut is written to uploadText and diffIn to downloadText. The formatted
                    // text is expected to look like "12.3 KB", which becomes "12.3 KB/s". Any
                    // other shape leaves the previous text in place.
                    val speed = ByteFormatter.formatFileSize(diffOut)
                    val uploadParts: Array<String> = speed.split(" ").toTypedArray()
                    if (uploadParts.size == 2) {
                        it.text = uploadParts[0] + " " + uploadParts[1] + "/s"
                    }
                } else {
                    it.text = "0 KB/s"
                }
            }


            // Same rule as the upload label, applied to the incoming delta.
            binding?.content?.downloadText?.let {
                if (VpnState.CONNECTED == LeapProxyApp.vpnState) {
                    val speed = ByteFormatter.formatFileSize(diffIn)
                    val downloadParts: Array<String> = speed.split(" ").toTypedArray()
                    if (downloadParts.size == 2) {
                        it.text = downloadParts[0] + " " + downloadParts[1] + "/s"
                    }
                } else {
                    it.text = "0 KB/s"
                }
            }
        }
    }

    /**
     * Only the "CONNECTED" and "NOPROCESS" state strings act, and both are ignored while
     * adsEnabled or updateAvailable is set. connect and checkLocationAndConnect clear those flags
     * before each attempt.
     */
    override fun updateState(state: String?, logMessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
        Logger.log("TAG_updateState", "OP_STATUS-----" + state)
        if (state != null) {
            when (state) {
                "CONNECTED" -> {
                    // Success cancels the timeout, broadcasts the update and sets the shared state
                    // to CONNECTED.
                    if (!LeapProxyApp.adsEnabled && !LeapProxyApp.updateAvailable) {
                        timeOutTimer.cancel()
                        homeModel.sendUpdateBroadcast()
                        homeModel.setButtonEnabled(true)
                        homeModel.setConnectedFlag(false)
                        homeModel.showNotification(city, "", true)
                        LeapProxyApp.vpnState = VpnState.CONNECTED
                        Logger.log("TAG_updateState", "连接成功")

                        // The ad request, connect-config report 1 and header refresh are posted to
                        // the UI thread, because the state can arrive on another thread.
                        activity?.let { act ->
                            act.runOnUiThread {
                                connectAdShown = false
                                homeModel.showAd(
                                    showAd = true,
                                    position = AdSlot.AdPlacement.CONNECTAD,
                                    fragment = this,
                                    needStopActivity = true,
                                    resultType = 1
                                )
                                ServiceConfigManager.instance.reportConnectConfig(act, 1)
                                refreshHeader()
                            }
                        }
                        // Preloads the native ad for the connect report placement. This call is
                        // not posted to the UI thread, and it passes the current context, which
                        // may be null.
                        AdManager.getInstance().loadAd(context, AdSlot.AdType.NATIVEAD, AdSlot.AdPlacement.CONNECTREPORTAD)
                    }
                }
                "NOPROCESS" -> {
                    // NOPROCESS resets the button, flags, notification and animation, refreshes
                    // the header and preloads the same report ad.
                    if (!LeapProxyApp.adsEnabled && !LeapProxyApp.updateAvailable) {
                        Logger.log("TAG_updateState", "断开")
                        timeOutTimer.cancel()
                        homeModel.setVpnActive(false)
                        homeModel.setConnectedFlag(false)
                        homeModel.setButtonEnabled(true)
                        homeModel.showNotification(city, "", false)
                        homeModel.stopAnimation()

                        activity?.let { act ->
                            act.runOnUiThread {
                                refreshHeader()
                            }
                        }
                        AdManager.getInstance().loadAd(context, AdSlot.AdType.NATIVEAD, AdSlot.AdPlacement.CONNECTREPORTAD)
                    }
                }
            }
        }
    }

    /**
     * Required by VpnStatus.StateListener. This fragment does nothing with it.
     */
    override fun setConnectedVPN(uuid: String?) {}

    /**
     * Marks the profile disconnected and resets the UI. It then stops OpenVPN through the bound
     * service when there is one, also removing the saved profile, and otherwise through the static
     * stop.
     */
    private fun stopVpnService() {
        homeModel.stopAnimation()
        // With no context (detached fragment) nothing is stopped and no state changes.
        context?.let {
            ProfileManager.setConntectedVpnProfileDisconnected(it)
            homeModel.setConnectedFlag(false)
            homeModel.setVpnActive(false)
            homeModel.setLoading(false)
            homeModel.setButtonEnabled(true)
            LeapProxyApp.vpnState = VpnState.DISCONNECTED
            timeOutTimer.cancel()

            // The binder call can throw RemoteException if the service process is gone, and it is
            // caught so that profile removal still runs.
            if (vpnService != null) {
                try {
                    vpnService!!.stopVPN(true)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }

                try {
                    profileManager = ProfileManager.getInstance(LeapProxyApp.appContext)
                    // Looked up by the name startVpnWithConfig saves it under.
                    vpnProfile = profileManager.getProfileByName("OPENVPN")
                    profileManager.removeProfile(LeapProxyApp.appContext, vpnProfile)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Without a binding the static stop is used, and only the notification is
                // refreshed.
                OpenVPNService.stopVPN()
                homeModel.showNotification(city, "", false)
            }
        }
    }

    /**
     * initAdTimers must have run, or this throws.
     */
    private fun startTimeoutTimer() {
        timeOutTimer.start()
    }

    /**
     * True when the ad names a store but no advertiser. For example, store "Play" with a null
     * advertiser gives true, and with advertiser "Acme" it gives false.
     */
    private fun isStoreAd(nativeAd: NativeAd): Boolean {
        val store = nativeAd.store
        val advertiser = nativeAd.advertiser
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)
    }

    /**
     * Reconnect used after a server change. It runs the same white-list and block-list check as
     * connect, but it has no network check and first ends any session that is not DISCONNECTED.
     */
    private fun checkLocationAndConnect() {
        // Any non-DISCONNECTED state is ended first, the service with it. After that the state is
        // always DISCONNECTED, so the CONNECTING branch below never runs.
        if (LeapProxyApp.vpnState != VpnState.DISCONNECTED) {
            disconnectWith(true)
        }
        if (LeapProxyApp.vpnState == VpnState.CONNECTING) {
            disconnectWith(true)
        }

        // Cleared for the same reason as in connect, so updateState acts on the next CONNECTED or
        // NOPROCESS.
        LeapProxyApp.updateAvailable = false
        LeapProxyApp.adsEnabled = false
        LeapProxyApp.backgroundFlag = true
        val localeCountry = Locale.getDefault().country
        Logger.log("TAG_COUNTRY", "----$localeCountry")
        // Without a context nothing is checked and no connect starts.
        context?.let {
            val country = ByteFormatter.getCountryCode(it).lowercase(Locale.getDefault())
            val mmkv = MMKV.mmkvWithID("vpn_settings")
            var blockedCountries = mmkv.decodeString("block_country")
            if (blockedCountries == null) {
                blockedCountries = "NULL".lowercase(Locale.getDefault())
            }
            val whiteList = mmkv.decodeString("block_white") ?: "NA"
            if (whiteList.contains(LeapProxyApp.deviceId)) {
                startConnect()
            } else {
                if ((localeCountry.isNotEmpty() && blockedCountries.contains(localeCountry.lowercase(Locale.getDefault()))) || (country.isNotEmpty() && blockedCountries.contains(country))) {
                    homeModel.setBlocked(true)
                    homeModel.showBlockDialog()
                } else {
                    startConnect()
                }
            }
        }
    }

    /**
     * An inner class, so it can call the fragment's methods. Registered for three actions in
     * onCreateView.
     */
    inner class MsgReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "home_fragment_broadcast" -> {
                    // Only broadcast_type 1 acts, by running the failure reset. A missing extra
                    // reads as 0 and is ignored.
                    val broadcastType = intent.getIntExtra("broadcast_type", 0)
                    if (broadcastType == 1) {
                        onVpnFailed()
                    }
                }
                "home_fragment_broadcast_stop" -> {
                    // A stop request from elsewhere in the app also stops the VPN service.
                    disconnectWith(true)
                }
                "free_connect_time_broadcast" -> {
                    homeModel.refreshTimeText()
                }
            }
        }
    }
}
