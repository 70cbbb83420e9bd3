/*
 * Robolectric checks of what the app sets up at start and of small stored settings: the device id,
 * country and notification channel on LeapProxyApp; the language-code-to-Locale mapping in
 * LocaleUtils; the privacy consent flag; and AppManager.clear finishing the activities it tracks.
 * Each test expects nothing to be stored when it begins.
 */
package com.ralmevel.speed.leapproxy

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import unnamed.ApiRequestHelper
import unnamed.AppManager
import unnamed.LanguageSettings
import unnamed.LocalStorage
import unnamed.LocaleUtils
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startSetsDeviceIdCountryAndNotificationChannel() {
        val app = RuntimeEnvironment.getApplication() as LeapProxyApp
        // The id is 16 characters and is the same value ApiRequestHelper.getDeviceId gives.
        assertEquals(16, LeapProxyApp.deviceId.length)
        assertEquals(ApiRequestHelper.getDeviceId(app), LeapProxyApp.deviceId)
        assertTrue(LeapProxyApp.country.isNotEmpty())
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel("COM.LEAPPROXY.INFO"))
    }

    @Test
    fun storedLanguageCodeGivesItsLocaleAndNothingStoredGivesTheSystemOne() {
        val app = RuntimeEnvironment.getApplication() as LeapProxyApp
        // With no code stored, getSetLocale falls back to the system locale, which here has the
        // default's language.
        assertEquals(Locale.getDefault().language, LocaleUtils.getSetLocale(app).language)
        // Code 4 maps to Spanish through the byCode table.
        LanguageSettings.saveLanguage(app, 4)
        assertEquals(4, LocalStorage.getLanguage(app))
        assertEquals("es", LocaleUtils.getSetLocale(app).language)
        LanguageSettings.saveLanguage(app, 2)
        // Code 2 is compared as a whole Locale, so the country must match as well as the language.
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtils.getSetLocale(app))
    }

    @Test
    fun privacyConsentIsNeededUntilStored() {
        assertTrue(LocalStorage.needsPrivacyConsent())
        LocalStorage.setNeedsPrivacyConsent(false)
        assertFalse(LocalStorage.needsPrivacyConsent())
    }

    @Test
    fun clearFinishesEveryOpenActivity() {
        // Both activities are only created; clear must call finish on each tracked one.
        val first = Robolectric.buildActivity(android.app.Activity::class.java).create()
        val second = Robolectric.buildActivity(android.app.Activity::class.java).create()
        AppManager.getInstance().add(first.get())
        AppManager.getInstance().add(second.get())
        AppManager.getInstance().clear()
        assertTrue(first.get().isFinishing && second.get().isFinishing)
    }
}
