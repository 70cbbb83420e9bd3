/*
 * Checks that picking a language on LanguageActivity stores its code, finishes the screen and
 * starts MainActivity, and that screens opened afterward use that language.
 * cancelledReportHeadline is the probe: it opens a type-2 ConnectResultActivity and reads its
 * headline text. A second pick is checked through LocaleUtils, and a later test shows that storing
 * the code alone is enough.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.LanguageSettings
import unnamed.LocaleUtils
import unnamed.LocalStorage

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {
    @Test
    fun choosingALanguageStoresItsCodeRestartsTheAppAndNewScreensSpeakIt() {
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.e4).performClick()
        // Stored code 4 pairs with the Spanish headline asserted just below.
        assertEquals(4, LocalStorage.getLanguage(activity))
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertEquals("Conexión cancelada", cancelledReportHeadline())
        Robolectric.buildActivity(LanguageActivity::class.java).setup().get().findViewById<View>(R.id.dt).performClick()
        // The second pick, made on a fresh activity, must set the traditional Chinese locale.
        assertEquals(LocaleUtils.CHINESE_TRADITIONAL, LocaleUtils.getSetLocale(activity))
    }

    @Test
    fun aLaterStartShowsTheStoredLanguage() {
        // Stored through LanguageSettings without the screen; a new screen must still use it.
        LanguageSettings.saveLanguage(LeapProxyApp.appContext, 4)
        assertEquals("Conexión cancelada", cancelledReportHeadline())
    }

    private fun cancelledReportHeadline(): String {
        val intent = Intent(LeapProxyApp.appContext, ConnectResultActivity::class.java).putExtra("extra_show_type", 2)
        val report = Robolectric.buildActivity(ConnectResultActivity::class.java, intent).setup()
        // Destroyed, so the report stops listening for ad events (a static list) in later tests.
        return report.get().findViewById<TextView>(R.id.headline_text).text.toString().also { report.destroy() }
    }
}
