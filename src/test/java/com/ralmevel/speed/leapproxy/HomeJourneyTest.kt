/*
 * Robolectric journey tests that drive MainActivity and its screens against the stub API server. A
 * device is provided before each test, and the server is stopped after it. Each step waits with
 * runUntil on something visible: the nav destination, texts on the home page, activities started
 * through the shadow, dialogs, or LeapProxyApp.vpnState. The tests cover first start with privacy
 * consent, later starts, a network failure, a full connect and disconnect through the OpenVPN
 * engine, a blocked country, back while connecting, the drawer items, choosing and switching
 * nodes, and a busy or failing node.
 */
package com.ralmevel.speed.leapproxy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import com.ralmevel.speed.leapproxy.service.LeapConnectService
import com.ralmevel.speed.leapproxy.ui.activity.AboutActivity
import com.ralmevel.speed.leapproxy.ui.activity.ConnectResultActivity
import com.ralmevel.speed.leapproxy.ui.activity.FeedBackActivity
import com.ralmevel.speed.leapproxy.ui.activity.LanguageActivity
import com.ralmevel.speed.leapproxy.ui.activity.SelectActivity
import com.ralmevel.speed.leapproxy.ui.activity.SettingsActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.ralmevel.speed.leapproxy.ui.activity.MainActivity
import com.ralmevel.speed.leapproxy.ui.activity.PrivacyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import stubserver.StubApiServer
import unnamed.ApiUrls
import unnamed.AppState
import unnamed.ServerListFragment
import unnamed.LocalStorage
import unnamed.VpnState
import unnamed.provideDevice
import unnamed.runUntil
import unnamed.startStubServer
import unnamed.stubDataWith

/** The app as its user starts it: MainActivity, the splash, the privacy page and the home screen. */
@RunWith(RobolectricTestRunner::class)
class HomeJourneyTest {
    @Before
    fun start() {
        startStubServer()
        provideDevice()
    }

    @After
    fun stop() {
        StubApiServer.stop()
    }

    /**
     * Null until the nav graph has a current destination.
     */
    private fun destination(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController.currentDestination?.id

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun firstStartShowsThePrivacyPageAndAgreeLeadsHome() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // peek leaves the intent in place, so nextStartedActivity on the next line takes that same
        // intent to build the privacy screen.
        runUntil { shadowOf(main).peekNextStartedActivity()?.component?.className == PrivacyActivity::class.java.name }
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        privacy.findViewById<View>(R.id.agree_button).performClick()
        assertTrue(privacy.isFinishing)
        // Agreeing stores the consent, so later starts skip the privacy page.
        assertFalse(LocalStorage.needsPrivacyConsent())
        runUntil { destination(main) == R.id.ka }
        // The city comes from the stub server's node data.
        runUntil { text(main, R.id.city_text) == "United States" }
        assertEquals(main.getString(R.string.iv), text(main, R.id.status_text))
        // The agreement is also posted to the connect-status URL.
        assertTrue(StubApiServer.posted(ApiUrls.connectStatusUrl()).any { it.contains("privacy_agree") })
    }

    @Test
    fun laterStartGoesStraightHome() {
        LocalStorage.setNeedsPrivacyConsent(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil { destination(main) == R.id.ka }
        // No activity started means the privacy page was skipped.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun networkFailureShowsTheErrorDialogWhoseButtonExits() {
        LocalStorage.setNeedsPrivacyConsent(false)
        val base = System.getProperty(ApiUrls.BASE_PROPERTY)
        StubApiServer.stop()
        // Putting the base back keeps requests aimed at the stub's address, where nothing now
        // answers; with the property unset, RequestQueueHolder would leave each URL on its own
        // host.
        System.setProperty(ApiUrls.BASE_PROPERTY, base)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The error dialog is found by its sx button; pressing it must finish MainActivity.
        runUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.sx) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sx).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun connectShowsConnectingThenConnectedWithCityAndTimeAndDisconnectReturns() {
        LocalStorage.setNeedsPrivacyConsent(false)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = home.get()
        runUntil { destination(main) == R.id.ka && text(main, R.id.city_text) == "United States" }
        main.findViewById<View>(R.id.connect_button).performClick()
        // The status text changes on the click itself, before any request completes.
        assertEquals(main.getString(R.string.ix), text(main, R.id.status_text))
        // The system's VPN consent screen opens once; the user accepts it.
        runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        // A null prepare result makes later VpnService.prepare calls report that consent is
        // already given; the consent intent is then answered with RESULT_OK.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        runUntil { LeapProxyApp.vpnState == VpnState.CONNECTED }
        // The connect report opens; the session service starts (created here as the system would).
        runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(ConnectResultActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)
        val app = RuntimeEnvironment.getApplication()
        // generateSequence stops at the first null, and first throws if no LeapConnectService
        // start was recorded.
        val session = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == LeapConnectService::class.java.name }
        Robolectric.buildService(LeapConnectService::class.java, session).create().startCommand(0, 1)
        // The activity passes through stop and resume, as on return from the report, before its
        // status is read.
        home.pause().stop().restart().start().resume()
        assertEquals(main.getString(R.string.iy), text(main, R.id.status_text))
        // The duration text is hours, minutes and seconds, so this waits two seconds of
        // connection.
        runUntil { text(main, R.id.duration_text) == "00:00:02" }
        // The stub node reads nothing back, so only the engine's keepalives go up.
        runUntil { text(main, R.id.upload_text) == "5 B/s" }

        Thread.sleep(600) // the button ignores a second tap within half a second
        main.findViewById<View>(R.id.connect_button).performClick()
        runUntil { text(main, R.id.status_text) == main.getString(R.string.iz) }
        runUntil { LeapProxyApp.vpnState == VpnState.DISCONNECTED }
        // Disconnecting removes the profile named OPENVPN.
        assertEquals(null, ProfileManager.getInstance(app).getProfileByName("OPENVPN"))
        val report = shadowOf(main).nextStartedActivityForResult.intent
        // The report after a disconnect is opened with show type 5.
        assertEquals(5, report.getIntExtra("extra_show_type", 0))
        home.pause().stop().restart().start().resume()
        // After the disconnect the status is back to the same string as on a fresh home screen.
        assertEquals(main.getString(R.string.iv), text(main, R.id.status_text))
    }

    @Test
    fun aViewRebuiltWhileConnectingStaysConnectedPastTheTimeout() {
        val main = openHome()
        main.findViewById<View>(R.id.connect_button).performClick()
        runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // The home page's view is dropped and made again (as on a return from the back stack).
        val page = main.supportFragmentManager.findFragmentById(R.id.nav_host)!!.childFragmentManager.fragments.single()
        // Detach then attach drops the home page's view and builds a new one while the connect is
        // still pending.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        runUntil { LeapProxyApp.vpnState == VpnState.CONNECTED }
        // Sixty-one seconds of main-looper time pass with the tunnel up; the state must remain
        // CONNECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(VpnState.CONNECTED, LeapProxyApp.vpnState)
    }

    private fun openHome(): MainActivity {
        // Consent is stored first so the start goes straight to home; the wait covers both the
        // destination and the stub city.
        LocalStorage.setNeedsPrivacyConsent(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runUntil { destination(main) == R.id.ka && text(main, R.id.city_text) == "United States" }
        return main
    }

    @Test
    fun blockedCountryShowsItsDialogAndDoesNotConnect() {
        // The stub's app config lists US and KP as blocked countries.
        stubDataWith("app_config.json", """{"weakenCommonwealth": "US,KP", "autoDisassembleMinute": 60, "posterReviveTime": 30}""")
        val main = openHome()
        // Waits until the block list reaches the vpn_settings store, so the click sees it.
        runUntil { MMKV.mmkvWithID("vpn_settings").decodeString("block_country") == "US,KP" }
        main.findViewById<View>(R.id.connect_button).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The click shows the dialog with its sx button and leaves the state DISCONNECTED;
        // pressing sx dismisses it.
        assertTrue(dialog.isShowing && dialog.findViewById<View>(R.id.sx) != null)
        assertEquals(VpnState.DISCONNECTED, LeapProxyApp.vpnState)
        dialog.findViewById<View>(R.id.sx).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    @Config(qualifiers = "en")
    fun aDeviceWithNoCountryIsNotBlocked() {
        stubDataWith("app_config.json", """{"weakenCommonwealth": "US,KP", "autoDisassembleMinute": 60, "posterReviveTime": 30}""")
        val main = openHome()
        runUntil { MMKV.mmkvWithID("vpn_settings").decodeString("block_country") == "US,KP" }
        main.findViewById<View>(R.id.connect_button).performClick()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // No dialog shows, and connecting starts right away.
        assertEquals(VpnState.CONNECTING, LeapProxyApp.vpnState)
    }

    @Test
    fun backWhileConnectingReportsTheFailureAndLeaves() {
        val main = openHome()
        main.findViewById<View>(R.id.connect_button).performClick()
        runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(VpnState.CONNECTING, LeapProxyApp.vpnState)
        // Back while the consent request is pending ends the attempt as DISCONNECTED and finishes
        // MainActivity.
        main.onBackPressedDispatcher.onBackPressed()
        runUntil { LeapProxyApp.vpnState == VpnState.DISCONNECTED }
        assertTrue(main.isFinishing)
    }

    @Test
    fun eachDrawerItemOpensItsScreenOrDoesItsAction() {
        val main = openHome()
        // Each call clicks the item and returns the next started activity's intent, or null when
        // the item started none.
        val opened = { id: Int ->
            Thread.sleep(10)
            main.findViewById<View>(id).performClick()
            shadowOf(main).nextStartedActivity
        }
        assertEquals(LanguageActivity::class.java.name, opened(R.id.language_item).component?.className)
        // The speed test item opens its screen with run_speed_test set.
        assertTrue(opened(R.id.speed_test_item).getBooleanExtra("run_speed_test", false))
        assertEquals(FeedBackActivity::class.java.name, opened(R.id.feedback_item).component?.className)
        assertEquals(AboutActivity::class.java.name, opened(R.id.about_item).component?.className)
        assertEquals(SettingsActivity::class.java.name, opened(R.id.settings_item).component?.className)
        assertTrue(opened(R.id.privacy_item).getStringExtra("intent_url")!!.endsWith("PrivacyPolicy.html"))
        assertTrue(opened(R.id.help_item).getStringExtra("intent_url")!!.endsWith("Help.html"))
        val share = opened(R.id.share_item)
        // Share opens a chooser wrapping an intent whose text is R.string.jb.
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(main.getString(R.string.jb), share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // A nested file in the cache dir must be gone after the cache item is pressed.
        val junk = java.io.File(main.cacheDir, "old/page.bin").apply { parentFile!!.mkdirs(); writeText("x") }
        opened(R.id.cache_item)
        assertFalse(junk.exists())
        opened(R.id.toast_item)
        val content = main.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The toast item's message must appear as exactly one TextView placed directly in the
        // content view.
        val toast = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<TextView>().single()
        assertEquals(main.getString(R.string.j7), toast.text.toString())
    }

    @Test
    fun aNodeChosenInTheServerListIsWhatHomeConnectsTo() {
        val main = openHome()
        main.findViewById<View>(R.id.server_layout).performClick()
        val select = Robolectric.buildActivity(SelectActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The exact class check picks the plain server list and not the SpeedListFragment
        // subclass.
        val list = { screen: SelectActivity -> screen.supportFragmentManager.fragments.first { it.javaClass == ServerListFragment::class.java }.view as RecyclerView }
        // Waits for the three stub nodes and for pinging to end before clicking.
        runUntil { list(select).childCount == 3 && !AppState.pinging }
        // Choosing the second row finishes the list screen, and home then starts connecting to
        // that node.
        list(select).getChildAt(1).performClick()
        assertTrue(select.isFinishing)
        runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        runUntil { LeapProxyApp.vpnState == VpnState.CONNECTED }
        val chosen = MMKV.mmkvWithID("connection_data")
        // The node chosen from the second row is stored with id "2" and IP 127.0.0.3.
        assertEquals("2", chosen.decodeString("id"))
        assertEquals("127.0.0.3", chosen.decodeString("server_ip"))

        // Another node chosen while connected: the dialog's button ends the old tunnel, then connects.
        val states = mutableListOf<String>()
        // Records each engine state from here on, to check the order during the switch.
        VpnStatus.addStateListener(object : VpnStatus.StateListener {
            override fun updateState(state: String?, logMessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
                states += state!!
            }

            override fun setConnectedVPN(uuid: String?) {}
        })
        // Drains the activities already started, so the next one taken is the server list.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.findViewById<View>(R.id.server_layout).performClick()
        val again = Robolectric.buildActivity(SelectActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        runUntil { list(again).childCount == 3 }
        // The first row is the node at 127.0.0.2.
        list(again).getChildAt(0).performClick()
        runUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.sx) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sx).performClick()
        runUntil { chosen.decodeString("server_ip") == "127.0.0.2" && LeapProxyApp.vpnState == VpnState.CONNECTED }
        // The old tunnel is ended before the new one connects, giving exactly this order.
        assertEquals(listOf("NOPROCESS", "CONNECTING", "CONNECTED"), states)
    }

    @Test
    fun aBusyNodeEndsInTheBusyReportAndAFailedFetchOpensTheServerList() {
        val main = openHome()
        // Node "3" is answered as busy by the stub, so the report opens with show type 3 and no
        // connection is made.
        MMKV.mmkvWithID("connection_data").encode("id", "3")
        main.findViewById<View>(R.id.connect_button).performClick()
        runUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        assertEquals(3, shadowOf(main).nextStartedActivityForResult.intent.getIntExtra("extra_show_type", 0))
        assertEquals(VpnState.DISCONNECTED, LeapProxyApp.vpnState)

        // Node "9" fails to fetch, so home opens the server list instead.
        MMKV.mmkvWithID("connection_data").encode("id", "9")
        while (shadowOf(main).nextStartedActivity != null) continue
        Thread.sleep(600) // the button ignores a second tap within half a second
        main.findViewById<View>(R.id.connect_button).performClick()
        runUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(SelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertEquals(VpnState.DISCONNECTED, LeapProxyApp.vpnState)
    }
}
