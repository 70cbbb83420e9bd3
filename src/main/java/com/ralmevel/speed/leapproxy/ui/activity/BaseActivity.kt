/*
 * Common base for screens. It wraps the context through LocaleUtils before attachment, registers
 * each instance with the shared AppManager from onCreate until onDestroy, and applies a dark-font
 * status bar in R.color.bw.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ralmevel.speed.leapproxy.R

import unnamed.AppManager
import unnamed.LocaleUtils
import com.gyf.immersionbar.ImmersionBar

open class BaseActivity: AppCompatActivity() {
    private val manager: AppManager = AppManager.getInstance()
    /**
     * attachBaseContext runs before onCreate, so the wrapped context is in place before any layout
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.wrap(newBase))
    }

    fun clearState() {
        manager.clear()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        manager.add(this)
        setStatusBarColor()
    }

    override fun onDestroy() {
        manager.remove(this)
        super.onDestroy()
    }

    private fun setStatusBarColor(){
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.bw)
            .fitsSystemWindows(true)
            .init()
    }
}
