/*
 * Runs the splash screen: it loads ad and server config, plays an animation, paints the title with
 * a gradient, and one second later either tries to show an interstitial ad or opens the privacy
 * page. onCreate picks the ad placement: a cold start if LeapProxyApp.appReady is set, otherwise a
 * hot start. That placement drives both the readiness check and the ad display. An 8-second timer,
 * restarted on each resume and on a privacy-accepted event, is a fallback that tries the ad again.
 * A missing ad, a closed ad or the timer's end sends openHomeWhat to a main-thread handler, which
 * navigates on only once privacy consent is no longer needed.
 */
package com.ralmevel.speed.leapproxy.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.bean.ServerDao
import com.ralmevel.speed.leapproxy.databinding.SplashBinding
import com.ralmevel.speed.leapproxy.ui.activity.MainActivity
import com.ralmevel.speed.leapproxy.ui.activity.PrivacyActivity
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdLoader
import unnamed.AdManager
import unnamed.AdReadyChecker
import unnamed.AdSlot.AdCachePosition
import unnamed.AdSlot.AdPlacement
import unnamed.AdSlot.AdType
import unnamed.AnyLayer
import unnamed.BaseAdFragment
import unnamed.ConfigLoader
import unnamed.DialogLayer
import unnamed.InitResult
import unnamed.Logger
import unnamed.LocalStorage
import unnamed.ServiceConfigManager
import unnamed.VpsListener

class SplashFragment : BaseAdFragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView, so delayed runnables reach it only through
     * safe calls.
     */
    private var binding: SplashBinding? = null
    private var adPosition = AdPlacement.SPLASHAD
    /**
     * Becomes true once an ad closes; after that tryShowAd stops showing ads and onAdFailed stops
     * retrying.
     */
    private var interstitialShown = false
    /**
     * Set on each timer tick and cleared on finish, but not cleared by cancel(); while true,
     * onViewCreated skips its own delayed ad or privacy step.
     */
    private var timerRunning=false


    /**
     * 超时定时器
     * 避免广告和隐私页无法显示时，开屏起不来
     */
    private val timeOutTimer = object : CountDownTimer(8000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            Logger.loge("-------------- timeOutTimer onTick ${millisUntilFinished}")
            timerRunning=true
        }

        override fun onFinish() {
            timerRunning=false
            tryShowAd()
            if (allowSplashAd){
                handler.sendEmptyMessageDelayed(openHomeWhat, 1000)
            }

        }
    }

    private lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SplashBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onAdNone(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) {
        super.onAdNone(adCachePosition, position, type)
    }

    override fun onAdFailed(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) {
        super.onAdFailed(adCachePosition, position, type)
        // Retries only while home has not been flagged and no ad has closed; if the ad is still
        // not ready, tryShowAd falls through to opening home after one second.
        if (!LeapProxyApp.notifyEnabled && !interstitialShown) {
            tryShowAd()
        }
    }


    override fun onAdClosed(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) {
        super.onAdClosed(adCachePosition, position, type)
        interstitialShown = true

        //判断上下文是否存在
        if (context != null) {
            // 展示完后 预加载广告
            handler.postDelayed({
                activity?.apply {
                    AdManager.getInstance()
                        .loadAd(this, AdType.INTERSTITIALAD, position)
                }
            }, 1200)

        }

        // Home is requested at once, while the interstitial preload runs 1200 ms later on the
        // activity.
        handler.sendEmptyMessage(openHomeWhat)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        //允许展示开屏广告

        allowSplashAd = true
        allowHotAd = true
        LeapProxyApp.backgroundFlag = false
        //如果app初始化完成
        if (LeapProxyApp.appReady) {
            // Clears the flag so that any later creation of this fragment counts as a hot start.
            LeapProxyApp.appReady = false
            //则认为是冷启动
            adPosition = AdPlacement.SPLASHAD
            Logger.logd("ADS_START", "COLD")
        } else {
            //否则认为是热启动
            adPosition = AdPlacement.SPLASHHOTAD
            Logger.logd("ADS_START", "HOT")
        }
    }

    /**
     * Runs on the main thread when an event posted for PrivacyActivity carries true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(messageEvent: MessageEvent) {
        //添加上下文判空
        if (messageEvent.getBooleanMessage(PrivacyActivity::class.java) && context != null) {
            // Cancelling before starting resets the fallback to a full 8 seconds.
            timeOutTimer.cancel()
            timeOutTimer.start()
            //尝试展示广告
            handler.postDelayed({ tryShowAd() }, 1000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume, including a return from the privacy page, restarts the full 8-second
        // fallback.
        timeOutTimer.cancel()
        timeOutTimer.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAds()
        loadServiceConfig()
        navController = findNavController()
        binding?.animationView?.playAnimation()
        binding?.apply {
            //为标题添加渐变效果
            titleText?.let {
                // Measuring with UNSPECIFIED gives the text's natural width before layout, and the
                // gradient needs that width.
                val spec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                it.measure(spec, spec)
                // Horizontal gradient from x=0 to the measured width; CLAMP repeats the end colors
                // past either end.
                val gradient = LinearGradient(
                    0f, 0f,
                    it.measuredWidth.toFloat(), 0f,
                    Color.parseColor("#3DE072"), Color.parseColor("#3B83FF"), Shader.TileMode.CLAMP
                )
                it.paint.shader = gradient
                it.invalidate()
            }
        }
        // When the timer has not ticked yet, consent decides the next step: show the ad, or open
        // the privacy page first.
        if (!timerRunning) {
            //判断隐私政策是否已经同意，如已同意就直接展示广告，否则尝试进入隐私页
            if (!LocalStorage.needsPrivacyConsent()) {
                //同意了，尝试展示广告
                handler.postDelayed({ tryShowAd() }, 1000)
            } else {
                handler.postDelayed({ openPrivacyPage() }, 1000)
            }
        }
    }

    /**
     * 广告初始化
     */
    private fun initAds() {
        // Without a context the config load is skipped, but AdLoader is still initialised.
        context?.let {
            //加载广告配置
            ConfigLoader.load(it) { result -> onInitResult(result) }
        }
        //初始化广告
        AdLoader.getInstance().init()
    }

    /**
     * 用来开启主页面
     */
    private val openHomeWhat = 0x20
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Any openHomeWhat that arrives while consent is still needed is dropped, so home
            // never opens before the privacy page is accepted.
            if (msg.what == openHomeWhat && !LocalStorage.needsPrivacyConsent()) {
                //标志进入主页
                LeapProxyApp.notifyEnabled = true
                val mmkv = MMKV.mmkvWithID("vpn_settings")
                // Reads the saved auto-connect choice (false if missing) and passes it as the
                // "auto_connect" argument.
                val autoConnect = mmkv.decodeBool("allow_auto_connect", false)
                val bundle = Bundle()
                bundle.putBoolean("auto_connect", autoConnect)
                try {
                    if (allowHotAd){
                        // Single-top navigation that also pops the back stack up to and including
                        // R.id.kd.
                        navController.navigate(
                            R.id.ka, bundle, NavOptions.Builder()
                                .setLaunchSingleTop(true).setPopUpTo(R.id.kd, true).build()
                        )
                    }

                } catch (e: Exception) {
                    // Navigation errors are only printed, so a failed navigate leaves the splash
                    // in place.
                    e.printStackTrace()
                }

            }
        }
    }


    /**
     * 广告展示逻辑
     */
    private fun tryShowAd() {
        // If no ad is ready for this placement, home is requested after one second, posted through
        // the title view. When the binding is gone, nothing is posted.
        if (!AdReadyChecker.isReady(adPosition)) {
            val runnable = Runnable {
                handler.sendEmptyMessage(openHomeWhat)
            }
            binding?.apply {
                titleText?.postDelayed(runnable, 1000)
            }
            return
        }
        // A ready ad is shown one second later; home is then opened by onAdClosed rather than
        // here.
        if (!interstitialShown) {
            val runnable = Runnable {
                activity?.apply {
                    AdManager.getInstance().showAd(this, AdType.INTERSTITIALAD, adPosition)
                    Logger.logd("showAd", "splashAd: ${adPosition.name}")
                }
            }
            binding?.apply {
                titleText?.postDelayed(runnable, 1000)
            }
        }
    }

    /**
     * 加载广告配置回调
     */
    private fun onInitResult(result: InitResult) {
    }

    /**
     * 创建弹窗
     */
    private fun showNetworkErrorDialog(activity: MainActivity) {
        // The dialog closes on an outside touch but not on the back key; both cancel and a click
        // on R.id.sx clear the activity's state and dismiss it.
        val anyLayer: DialogLayer = AnyLayer.dialog(activity).contentView(R.layout.bg)
        anyLayer.cancelableOnTouchOutside(true)
        anyLayer.cancelableOnClickKeyBack(false)
        anyLayer.backgroundColorRes(R.color.dr)
        anyLayer.onCancel {
            activity.clearState()
            anyLayer.dismiss()
        }
        anyLayer.onClick({ _, _ ->
            anyLayer.dismiss()
            activity.clearState()
        }, R.id.sx)
        anyLayer.show()
    }

    /**
     * 自动VPS服务加载
     */
    private fun loadServiceConfig() {
        context?.apply {
            ServiceConfigManager.instance.refreshConfig(this)
            ServiceConfigManager.instance.loadVpsConfig(this, object : VpsListener {
                override fun onSuccess(vpsServers: List<ServerDao?>?) {
                    // A successful server load is announced to MainActivity through EventBus.
                    EventBus.getDefault().post(MessageEvent(true, MainActivity::class.java))
                }

                override fun onError() {
                    // The error dialog is shown on the hosting activity, cast to MainActivity.
                    showNetworkErrorDialog(this@apply as MainActivity)
                }
            })
        }

    }

    private fun openPrivacyPage() {
        // Setting this before leaving stops onAdFailed from retrying the ad while the privacy page
        // is open.
        LeapProxyApp.notifyEnabled = true
        context?.let {
            startActivity(Intent(it, PrivacyActivity::class.java))
        }
    }

    override fun onDestroyView() {
        // Stops the fallback timer and the animation, and drops the binding so that it does not
        // outlive the view.
        timeOutTimer.cancel()
        binding?.animationView?.cancelAnimation()
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Shared by all instances and reset to true in onCreate; allowSplashAd gates the timer's
         * home request, and allowHotAd gates the handler's navigation.
         */
        var allowSplashAd = true
        var allowHotAd = true
    }
}
