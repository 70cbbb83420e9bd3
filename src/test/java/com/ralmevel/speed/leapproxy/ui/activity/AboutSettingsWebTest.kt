/*
 * Drives the About and Settings screens through Robolectric. About must show its version and open
 * WebActivity from the privacy link; WebActivity must load the intent's intent_url into a WebView
 * it adds as the first child of web_container, and its back button must finish it. Settings
 * switches must keep their state after the activity is destroyed and opened again.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import com.ralmevel.speed.leapproxy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutSettingsWebTest {
    @Test
    fun aboutShowsTheVersionAndItsPrivacyLinkOpensTheWebPageWhichBackCloses() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("V1.1.9", about.findViewById<TextView>(R.id.version_text).text.toString())
        about.findViewById<View>(R.id.privacy_policy).performClick()
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val page = web.findViewById<ViewGroup>(R.id.web_container).getChildAt(0) as WebView
        // Compares against the extra About put into the intent, so the test does not depend on the
        // URL itself.
        assertEquals(intent.getStringExtra("intent_url"), shadowOf(page).lastLoadedUrl)
        web.findViewById<View>(R.id.back_button).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun settingsSwitchesPersistAcrossReopening() {
        val ids = listOf(R.id.lan_switch, R.id.push_switch, R.id.auto_connect_switch, R.id.auto_retry_switch)
        val first = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        listOf(R.id.lan_switch, R.id.auto_connect_switch).forEach { first.get().findViewById<View>(it).performClick() }
        // Full teardown first, so the second instance can only take the switch states from what
        // was stored.
        first.pause().stop().destroy()
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Only the two clicked switches read true; the two untouched ones read false.
        assertEquals(listOf(true, false, true, false), ids.map { again.findViewById<CompoundButton>(it).isChecked })
    }
}
