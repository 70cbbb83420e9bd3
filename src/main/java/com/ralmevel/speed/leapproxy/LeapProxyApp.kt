/*
 * Sets up process-wide state when the app process starts, and holds flags that other code reads
 * through the companion object. onCreate stores the application context first, then initializes
 * MMKV storage, Adjust, the device id and country, Glide's view tag id, the context provider and a
 * notification channel. The rest of the setup waits: onCreate posts a message, and about 500 ms
 * later the handler turns it into a TaskRunner run of initServices.
 */
package com.ralmevel.speed.leapproxy

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.bumptech.glide.request.target.ViewTarget
import com.tencent.mmkv.MMKV

import de.blinkt.openvpn.core.PRNGFixes
import de.blinkt.openvpn.core.StatusListener

import unnamed.AdCacheManager
import unnamed.AdSlot
import unnamed.ApiRequestHelper
import unnamed.AppEnvironment
import unnamed.AppInitializer
import unnamed.ByteFormatter
import unnamed.CacheMap
import unnamed.ContextProvider
import unnamed.TaskRunner
import unnamed.VpnState

class LeapProxyApp : Application() {

    companion object {

        /**
         * Assigned first in onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context

        /**
         * Set in onCreate from ApiRequestHelper.getDeviceId. Same lateinit rule as appContext.
         */
        lateinit var deviceId: String

        /**
         * Assigned in onCreate from ByteFormatter.getCountryCode; same lateinit rule as
         * appContext.
         */
        lateinit var country: String

        @JvmField
        var vpnState: VpnState = VpnState.DISCONNECTED

        @JvmField
        var adsEnabled = false

        @JvmField
        var logEnabled = false

        var notifyEnabled = false

        var adCache: CacheMap<AdSlot.AdCachePosition, AdCacheManager.AdCacheEntry> = CacheMap()

        var backgroundFlag = true

        var updateAvailable = false

        var startedActivities = 0

        var adsLoaded = false

        var inBackground = false

        var appReady = true

        /**
         * Needs appContext already set. setThreadPriority lowers the priority of whichever thread
         * calls it, not of the whole process.
         */
        fun initServices() {
            // Set thread priority for background tasks
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            
            // Initialize PRNG fixes for secure random number generation
            PRNGFixes.apply()
            
            // Initialize VPN status listener
            val proxyStatusListener = StatusListener()
            proxyStatusListener.init(appContext)
        }
    }

    /**
     * Message code 0x10 (16) that handleMessage checks before running refreshTask.
     */
    val refreshWhat: Int = 0x10

    var refreshTask: Runnable? = null

    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == refreshWhat) {
                // Clears every pending message and callback on this handler, so several queued
                // refresh messages lead to one run.
                this.removeCallbacksAndMessages(null)
                TaskRunner.get(this@LeapProxyApp).execute(refreshTask)
            }
        }
    }

    fun setupAdjust() {
        val environment = if (AppEnvironment.isDebug()) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment)
        config.setLogLevel(LogLevel.INFO)
        Adjust.onCreate(config)
        // Registered during Application.onCreate, before any activity starts, so the first resume
        // already reaches Adjust.
        this.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    /**
     * Forwards only pause and resume, which Adjust uses to track sessions; the other callbacks do
     * nothing.
     */
    class AdjustLifecycleCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
    }

    /**
     * Order matters. appContext must be set before MMKV, the device id, the country and the
     * managers read it.
     */
    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        MMKV.initialize(appContext)
        setupAdjust()
        LeapProxyApp.deviceId = ApiRequestHelper.getDeviceId(appContext)
        country = ByteFormatter.getCountryCode(appContext)
        // Tells Glide which view tag key to use for its requests, so other setTag calls on the
        // same views do not clash with it.
        ViewTarget.setTagId(R.id.gy)
        ContextProvider.init(appContext)
        AppInitializer.init(this).createNotificationChannel(appContext)
        refreshTask = Runnable { initServices() }
        // Example: the message is handled about 500 ms after this call, and only then does
        // initServices run.
        handler.sendEmptyMessageDelayed(refreshWhat, 500)
    }
}
