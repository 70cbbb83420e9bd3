/*
 * Hosts the main screen and turns on ads while turning off notifications for as long as it is
 * created. Back presses, whether they come from the BackHandler callback or the hardware back key,
 * go through handleExit. That method may broadcast to the home screen and then calls clearState.
 * When an ad finishes, the activity requests an interstitial ad and then a native ad.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import unnamed.AdManager
import unnamed.AdSlot
import unnamed.BackHandler
import unnamed.VpnState

class MainActivity : BaseAdActivity(), BackHandler.Listener {

    override fun onBackRequested() {
        handleExit()
    }

    lateinit var activity: Activity
    private var backHandler: BackHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen is installed before super.onCreate, and the two app-wide flags are set
        // there too, so all of it is in place when the base class's onCreate runs.
        installSplashScreen()
        LeapProxyApp.adsEnabled = true
        LeapProxyApp.notifyEnabled = false
        super.onCreate(savedInstanceState)
        // Lets the window draw behind the system bars and paint their backgrounds itself.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        setContentView(R.layout.activity_main)
        activity = this
        backHandler = BackHandler(this, this)
    }

    override fun onAdFinish() {
        super.onAdFinish()
        AdManager.getInstance().showAd(this, AdSlot.AdType.INTERSTITIALAD, AdSlot.AdPlacement.NULL)
        AdManager.getInstance().showAd(this, AdSlot.AdType.NATIVEAD, AdSlot.AdPlacement.NULL)
    }

    private fun handleExit() {
        // The broadcast is sent only while a connection is still CONNECTING, with type 1, and it
        // goes out before clearState runs.
        if (LeapProxyApp.vpnState == VpnState.CONNECTING) {
            val intent = Intent("home_fragment_broadcast")
            intent.putExtra("broadcast_type", 1)
            sendBroadcast(intent)
        }
        clearState()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit()
        }
        // The back key is still passed to super, so default key handling goes on after handleExit.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // The handler is released before super.onDestroy, while the activity is still valid.
        backHandler?.release()
        super.onDestroy()
    }

    override fun onSecondaryRequested() {}
}
