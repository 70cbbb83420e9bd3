/*
 * Counts down in one-second ticks that do nothing, and on finishing clears
 * HomeFragment.bannerShowing so a banner may be shown again.
 */
package com.ralmevel.speed.leapproxy.ui.fragment

import android.os.CountDownTimer
import unnamed.Logger

class RefreshCountDownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        Logger.logd("ADS_MEM_TEST", "可以刷新--native_banner-admob")
        HomeFragment.bannerShowing = false
    }
}
