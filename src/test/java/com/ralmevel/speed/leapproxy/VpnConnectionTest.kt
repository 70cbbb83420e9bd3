/*
 * Checks the VPN connect path against StubApiServer. connect() stores a node id in the
 * connection_data MMKV store, asks VpnManager to connect, and returns the callback's message and
 * status; on success that message is an OpenVPN config. startEngine passes the config to
 * OpenVpnApi while two VpnStatus listeners record every state name and the latest outgoing byte
 * count. startService runs LeapConnectService through Robolectric, and advance moves the main
 * looper's clock, so the session timer and the auto-disconnect alarm are checked without real
 * waiting.
 */
package com.ralmevel.speed.leapproxy

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import com.ralmevel.speed.leapproxy.service.LeapConnectService
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.OpenVpnApi
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import unnamed.backendDown
import unnamed.waitFor
import unnamed.startStubServer
import unnamed.AppState
import unnamed.ConnectCallback
import unnamed.ConnectCallback.Status
import unnamed.VpnManager
import unnamed.VpnState
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class VpnConnectionTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every state name in arrival order; the first test asserts the whole sequence, so an extra or
     * repeated state fails it.
     */
    private val states = mutableListOf<String>()
    private var bytesOut = 0L
    private val stateListener = object : VpnStatus.StateListener {
        override fun updateState(state: String?, logMessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
            // `state!!` throws if VpnStatus ever reports a null state.
            states += state!!
        }

        override fun setConnectedVPN(uuid: String?) {}
    }
    /**
     * Keeps only the second argument (outgoing bytes) of the latest update, overwriting the one
     * before; bytesOut > 0 therefore means traffic has been counted at least once.
     */
    private val byteListener = VpnStatus.ByteCountListener { _, outBytes, _, _ -> bytesOut = outBytes }

    @After
    fun tearDown() {
        // The listeners are registered on VpnStatus itself, not on this test object, so they are
        // removed here to keep later tests from feeding these fields.
        VpnStatus.removeStateListener(stateListener)
        VpnStatus.removeByteCountListener(byteListener)
        StubApiServer.stop()
    }

    /**
     * idleFor runs every main-looper task that falls due within the window, so timers and alarms
     * fire as if that many seconds had passed.
     */
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun connect(nodeId: String): Pair<String?, Status> {
        // The node is given only through this stored id; ids 1, 2 and 3 lead to different results
        // below.
        MMKV.mmkvWithID("connection_data").encode("id", nodeId)
        var result: Pair<String?, Status>? = null
        // A created, never resumed Activity is enough to pass to connect as the host.
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        VpnManager.getInstance().connect(activity, 0, object : ConnectCallback {
            override fun onResult(code: Int?, msg: String?, status: Status) {
                result = msg to status
            }
        })
        // The callback can arrive after connect returns, so the result is awaited; `result!!`
        // relies on this wait.
        waitFor { result != null }
        return result!!
    }

    private fun startEngine(config: String) {
        // Listeners are added before startVpn, so CONNECTING, the first expected state, is not
        // missed.
        VpnStatus.addStateListener(stateListener)
        VpnStatus.addByteCountListener(byteListener)
        OpenVpnApi.startVpn(app, config)
        waitFor { "CONNECTED" in states }
    }

    private fun startService(): LeapConnectService {
        LeapConnectService.start(app)
        // Under Robolectric, start only records the intent; the service is built from that intent
        // and its onStartCommand is run by hand.
        val intent = shadowOf(app).nextStartedService
        return Robolectric.buildService(LeapConnectService::class.java, intent).create().startCommand(0, 0).get()
    }

    @Test
    fun nodeConfigConnectsTheEngineAndDisconnectEndsIt() {
        startStubServer()
        val (config, status) = connect("1")
        assertEquals(Status.SUCCESS, status)
        assertTrue(config!!.lines().any { it.startsWith("remote 127.0.0.2 ") })
        // Success also stores the node's server id, here "vm-us-1".
        assertEquals("vm-us-1", MMKV.mmkvWithID("connection_data").decodeString("server_id"))
        startEngine(config)
        waitFor { bytesOut > 0 }
        VpnManager.getInstance().disconnect()
        waitFor { states.last() == "NOPROCESS" }
        // Exactly three states: any reconnect or repeated state in between fails this.
        assertEquals(listOf("CONNECTING", "CONNECTED", "NOPROCESS"), states)
    }

    @Test
    fun busyNodeAndServerDownGiveTheirStatus() {
        startStubServer()
        // Node 3 reports BUSYERROR rather than FAILED.
        assertEquals(Status.BUSYERROR, connect("3").second)
        backendDown()
        // With the backend down, node 1, which succeeds in the first test, reports FAILED.
        assertEquals(Status.FAILED, connect("1").second)
    }

    @Test
    fun serviceCountsSessionTimeAndDisconnectsAfterTheConfiguredMinutes() {
        startStubServer()
        startEngine(connect("2").first!!)
        // One minute of auto-disconnect: the alarm below must fire about 60000 ms from now, with
        // 5000 ms allowed for time spent before the check.
        MMKV.mmkvWithID("vpn_settings").encode("auto_disconnect_time", 1)
        // Set before the service starts.
        LeapProxyApp.vpnState = VpnState.CONNECTED
        val service = startService()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertTrue(abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 5000)
        advance(4)
        // The text runs one second ahead of the advanced time: advance(4) gives 00:00:05, as
        // advance(2) gives 00:00:03 in the next test.
        assertEquals("00:00:05", AppState.timeText)
        // 4 + 56 = 60 seconds reaches the one-minute alarm; after it the engine must stop, the
        // state and the time text must be reset, and the service must stop itself.
        advance(56)
        waitFor { states.last() == "NOPROCESS" }
        assertEquals(VpnState.DISCONNECTED, LeapProxyApp.vpnState)
        assertEquals("00:00:00", AppState.timeText)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aSecondStartRestartsTheSessionTimerAndConnectStopStopsIt() {
        // No server and no engine here: the service counts time on its own.
        val service = startService()
        advance(2)
        assertEquals("00:00:03", AppState.timeText)
        LeapConnectService.start(app)
        // A second start with startId 1 restarts the timer: after 3 more seconds it reads
        // 00:00:04, not 00:00:06.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        advance(3)
        val time = AppState.timeText
        assertEquals("00:00:04", time)
        // After CONNECT_STOP, 3 more seconds must leave the text unchanged, so the timer has
        // stopped, not restarted.
        app.sendBroadcast(Intent(LeapConnectService.CONNECT_STOP))
        advance(3)
        assertEquals(time, AppState.timeText)
    }
}
