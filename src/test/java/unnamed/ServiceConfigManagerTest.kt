/*
 * Tests ServiceConfigManager under Robolectric against a stub backend that is started before each
 * test and stopped after it. Each test drives one loader or parser of the singleton. It then
 * checks what that call left in the MMKV stores, SpCache, AppState or adsConfig, and which
 * requests reached the stub. Answers arrive on the main looper, so every asynchronous check goes
 * through waitFor, which runs that looper until its condition holds or fails the test on timeout.
 */
package unnamed

import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.bean.LocalDao
import com.ralmevel.speed.leapproxy.bean.ServerDao
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubApiServer

@RunWith(RobolectricTestRunner::class)
class ServiceConfigManagerTest {
    /**
     * Getters rather than stored values, so each use reads the application and singleton of the
     * current test, since Robolectric creates a new application for every test.
     */
    private val app get() = LeapProxyApp.appContext
    private val scm get() = ServiceConfigManager.instance

    @Before
    fun start() {
        startStubServer()
    }

    @After
    fun stop() {
        StubApiServer.stop()
    }

    /**
     * Turns the listener into a value: waitFor runs the main looper until a callback sets result,
     * and fails with "timed out" otherwise, so a returned value is always true or false.
     */
    private fun loadServers(): Boolean? {
        var result: Boolean? = null
        scm.loadVpsConfig(app, object : VpsListener {
            override fun onSuccess(vpsServers: List<ServerDao?>?) { result = true }
            override fun onError() { result = false }
        })
        waitFor { result != null }
        return result
    }

    @Test
    fun serverListIsStoredCachedForTheHourAndFallsBackToTheSavedCopy() {
        assertEquals(true, loadServers())
        assertEquals(listOf("1", "2", "3"), AppState.peersInfoList.map { it.id })
        val chosen = MMKV.mmkvWithID("connection_data")
        assertEquals("1", chosen.decodeString("id"))
        assertEquals("127.0.0.2", chosen.decodeString("ip"))
        assertEquals("United States", chosen.decodeString("city"))
        // Exactly one request reached the stub for the first load.
        assertEquals(1, StubApiServer.posted(ApiUrls.vpsConfigUrl()).size)

        assertEquals(true, loadServers())
        assertEquals("the second load comes from the cache", 1, StubApiServer.posted(ApiUrls.vpsConfigUrl()).size)

        // Erasing the cached answer and stopping the stub leaves only the saved copy, so a third
        // successful load with three peers shows the fallback.
        SpCache.get(app)!!.put("cache_key_vps_config", null, 0)
        AppState.peersInfoList.clear()
        StubApiServer.stop()
        assertEquals(true, loadServers())
        assertEquals(3, AppState.peersInfoList.size)
    }

    @Test
    fun emptyServerListIsAnError() {
        // stubDataWith restarts the stub on a data copy whose server list is empty.
        stubDataWith("nodes.json", "[]")
        assertEquals(false, loadServers())
    }

    @Test
    fun appConfigWritesTheVpnSettingsAndARefreshOfZeroBecomesTwenty() {
        // A refresh time of 0 must be stored as 20, while the other four values are stored as
        // given under the app's own key names.
        stubDataWith("app_config.json", """{"autoDisassembleMinute": 45, "weakenCommonwealth": "KP,SY",
            "contraptionAllowList": "dev-1", "userQuotidianGreatestAdsDisplayFigure": 80, "posterReviveTime": 0}""")
        scm.loadAppConfig(app)
        val settings = MMKV.mmkvWithID("vpn_settings")
        // The settings are written when the answer comes back, so the test waits for one of them
        // first.
        waitFor { settings.decodeString("block_country") != null }
        assertEquals("KP,SY", settings.decodeString("block_country"))
        assertEquals("dev-1", settings.decodeString("block_white"))
        assertEquals(45, settings.decodeInt("auto_disconnect_time"))
        assertEquals(80, settings.decodeInt("user_daily_max_ads_show"))
        assertEquals(20, settings.decodeInt("auto_refresh_ads_time"))
    }

    @Test
    fun adsAnswerWithoutAListKeepsTheAdPositions() {
        scm.loadAdsConfig(app)
        waitFor { adsConfig.value != null }
        val positions = adsConfig.value
        val body = """{"backState": 200, "footNote": "ok"}"""
        // An answer with no ad list must leave the loaded positions in place and must not replace
        // the cached copy.
        scm.parseAdsConfig(app, body, true)
        assertEquals(positions, adsConfig.value)
        assertNotEquals(body, SpCache.get(app)!!.getString("cache_key_ads_config"))
    }

    @Test
    fun aTokenIsFetchedFirstThenCarriedAndRenewedBeforeItExpires() {
        // No token has been fetched yet, so the first headers carry no Authorization.
        assertNull(ApiRequestHelper.buildHeaders()["Authorization"])
        waitFor { AppState.apiToken != null && ApiRequestHelper.canRefresh }
        val first = AppState.apiToken.token
        assertEquals(first, ApiRequestHelper.buildHeaders()["Authorization"])

        // An expiry one minute ahead makes the next buildHeaders start a renewal; waitFor then
        // needs both a new token and canRefresh true again.
        AppState.apiToken.expireTime = System.currentTimeMillis() + 60_000
        ApiRequestHelper.buildHeaders()
        waitFor { AppState.apiToken.token != first && ApiRequestHelper.canRefresh }
        assertNotEquals(first, ApiRequestHelper.buildHeaders()["Authorization"])
    }

    @Test
    fun onceOnlyEventIsSentUntilOneSucceedsAndNeverAfter() {
        val base = System.getProperty(ApiUrls.BASE_PROPERTY)
        StubApiServer.stop()
        // Putting the saved base URL back after stopping the stub points requests at an address
        // nothing answers, so the first send fails and the flag stays false.
        System.setProperty(ApiUrls.BASE_PROPERTY, base)
        val sent = { StubApiServer.posted(ApiUrls.connectStatusUrl()).count { it.contains("privacy_agree") } }
        scm.savePrivacyAgree(app)
        Thread.sleep(500)
        waitFor { ApiRequestHelper.canRefresh }
        assertFalse(MMKV.defaultMMKV().decodeBool("key_privacy_agree", false))

        // With the stub back, the second call succeeds and sets the flag; the third must send
        // nothing.
        startStubServer()
        scm.savePrivacyAgree(app)
        waitFor { MMKV.defaultMMKV().decodeBool("key_privacy_agree", false) }
        scm.savePrivacyAgree(app)
        Thread.sleep(300)
        waitFor { true }
        // The failed send never reached the server, so one post means the third call was skipped.
        assertEquals(1, sent())
    }

    @Test
    fun geoIpLookupGivesTheRowOfTheAddress() {
        var info: LocalDao.LocalInfoFromMain? = null
        scm.loadLocalInfo(app, "127.0.0.3", object : LocalInfoListener {
            override fun onSuccess(localInfo: LocalDao) { info = localInfo.localInfoFromMain }
            override fun onError() {}
        })
        waitFor { info != null }
        assertEquals(listOf("127.0.0.3", "Frankfurt am Main", "Hesse", "50.1109", "8.6821"),
            listOf(info!!.ip, info!!.city, info!!.region, info!!.latitude, info!!.longitude))
        // The lookup asked the stub for that exact address.
        assertTrue(StubApiServer.posted("/geoip/127.0.0.3").isNotEmpty())
    }

    @Test
    fun unreadableGeoIpAnswerIsAnError() {
        var failed = false
        scm.parseLocalInfo("<html>Bad Gateway</html>", object : LocalInfoListener {
            override fun onSuccess(localInfo: LocalDao) {}
            override fun onError() { failed = true }
        })
        // Checked right after the call with no waitFor, because parseLocalInfo reports the error
        // before it returns.
        assertTrue(failed)
    }
}
