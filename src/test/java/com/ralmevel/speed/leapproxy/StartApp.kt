package com.ralmevel.speed.leapproxy

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.ralmevel.speed.leapproxy.ui.activity.MainActivity
import com.ralmevel.speed.leapproxy.ui.activity.PrivacyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import unnamed.provideDevice
import unnamed.runUntil
import unnamed.startStubServer

/**
 * The start command (README): the stub backend comes up, Robolectric creates LeapProxyApp from the
 * manifest and launches MainActivity; the splash leads (through the privacy page on a first start)
 * to the home screen, whose status and city are printed.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("backend stand-in at " + startStubServer())
        provideDevice()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = { (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id == R.id.ka }
        runUntil { home() || shadowOf(main).peekNextStartedActivity()?.component?.className == PrivacyActivity::class.java.name }
        if (!home()) {
            println("first start: the privacy page opens; Agree")
            Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
                .findViewById<View>(R.id.agree_button).performClick()
        }
        val text = { id: Int -> main.findViewById<TextView>(id)?.text?.toString() }
        runUntil { home() && text(R.id.city_text) != "" }
        println("home screen: status \"" + text(R.id.status_text) + "\", city \"" + text(R.id.city_text) + "\"")
        StubApiServer.stop()
    }
}
