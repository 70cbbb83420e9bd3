/*
 * Tests the connection report ConnectResultActivity opened with extra_show_type: type 1 shows the
 * connected group, while types 2 and 3 show the disconnected group with their own headline and
 * status. @Before stores a node's city, ip, image and ping in connection_data for the report to
 * show, and registers this class on the default EventBus so onEvent collects the MessageEvents the
 * report posts. Every report opened is kept so @After can destroy it. The private binding field is
 * read by reflection to reach the views.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.content.Intent
import android.view.View
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.databinding.ConnectResultBinding
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.VpnStatus
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubApiServer
import unnamed.AppState
import unnamed.VpnState
import unnamed.startStubServer
import unnamed.waitFor

@RunWith(RobolectricTestRunner::class)
class ConnectResultActivityTest {
    private val events = mutableListOf<MessageEvent>()
    /**
     * Controllers of every report opened in a test, destroyed in stop().
     */
    private val opened = mutableListOf<ActivityController<ConnectResultActivity>>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun start() {
        startStubServer()
        EventBus.getDefault().register(this)
        MMKV.mmkvWithID("connection_data").run {
            encode("city", "Germany"); encode("server_ip", "127.0.0.3"); encode("image", "DE"); encode("ping", 40)
        }
    }

    @After
    fun stop() {
        // Destroyed, so the reports stop listening for ad and byte-count events (static lists) in later tests.
        opened.forEach { it.destroy() }
        EventBus.getDefault().unregister(this)
        StubApiServer.stop()
    }

    private fun open(type: Int): Pair<ConnectResultActivity, ConnectResultBinding> {
        val intent = Intent(LeapProxyApp.appContext, ConnectResultActivity::class.java).putExtra("extra_show_type", type)
        val activity = Robolectric.buildActivity(ConnectResultActivity::class.java, intent).setup().also { opened += it }.get()
        // Relies on the private field being named "binding"; renaming it breaks every test here.
        return activity to ConnectResultActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(activity) as ConnectResultBinding
    }

    @Test
    fun connectedViewShowsTheNodeTheSessionTimeAndTheTraffic() {
        // State and time are set before opening; the values are checked right after setup, so the
        // report reads them while it is created.
        LeapProxyApp.vpnState = VpnState.CONNECTED
        AppState.timeText = "01:02:03"
        val (activity, b) = open(1)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.connectedGroup.visibility, b.disconnectedGroup.visibility))
        // "01:02:03" is split into hours, minutes and seconds across the three stat values.
        assertEquals(listOf("Germany", "127.0.0.3", "01", "02", "03"),
            listOf(b.headlineText, b.connectedServerIpText, b.statValueOne, b.statValueTwo, b.statValueThree).map { it.text.toString() })
        AppState.timeText = "01:02:04"
        // The broadcast makes the report read AppState.timeText again; only the changed seconds
        // value is waited on.
        activity.sendBroadcast(Intent("free_connect_time_broadcast"))
        waitFor { b.statValueThree.text.toString() == "04" }
        // The first value, 3 * 1024 * 1024, must show as "3.0 MB" for download and the second,
        // 2048, as "2.0 KB" for upload; 30000 and 2000 are not what is shown.
        VpnStatus.updateByteCount(3 * 1024 * 1024, 2048, 30000, 2000)
        waitFor { b.downloadText.text.isNotEmpty() }
        assertEquals(listOf("3.0 MB", "2.0 KB"), listOf(b.downloadText.text.toString(), b.uploadText.text.toString()))
    }

    @Test
    fun otherTypesShowTheDisconnectedViewWhoseButtonsLeadToTheServerList() {
        // Type 2 gets headline hn and status hv, with the stored city and ip.
        val (cancelled, b) = open(2)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.connectedGroup.visibility, b.disconnectedGroup.visibility))
        assertEquals(listOf(cancelled.getString(R.string.hn), cancelled.getString(R.string.hv), "Germany", "127.0.0.3"),
            listOf(b.headlineText, b.statusText, b.cityText, b.serverIpText).map { it.text.toString() })
        b.selectButton.performClick()
        // The select button finishes the report and posts a MessageEvent whose
        // getBooleanMessage(SelectActivity) is true; it does not start an activity itself.
        assertTrue(cancelled.isFinishing && events.any { it.getBooleanMessage(SelectActivity::class.java) })

        val (failed, f) = open(3)
        assertEquals(listOf(failed.getString(R.string.hq), failed.getString(R.string.hy)), listOf(f.headlineText, f.statusText).map { it.text.toString() })
        // For type 3 the switch button, unlike select, starts SelectActivity directly and then
        // finishes.
        f.switchButton.performClick()
        assertEquals(SelectActivity::class.java.name, shadowOf(failed).nextStartedActivity.component?.className)
        assertTrue(failed.isFinishing)
    }
}
