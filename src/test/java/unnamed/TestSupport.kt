package unnamed

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Runs the main looper until the condition holds (Volley and the engine answer there). */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) = loopUntil(seconds, 0, condition)

/** Like waitFor, but the main looper's clock also moves on 100 ms a step, for the app's timers. */
fun runUntil(seconds: Int = 30, condition: () -> Boolean) = loopUntil(seconds, 100, condition)

private fun loopUntil(seconds: Int, clockStepMillis: Long, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(clockStepMillis))
        Thread.sleep(5)
    }
}

private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }

/** Starts the stub backend for a test, no listener of an earlier test left; returns its base URL. */
fun startStubServer(): String {
    NewProcess.dropListeners()
    return stubserver.StubApiServer.start()
}

/** Stops the stub backend and points the app at a closed port, so every request fails. */
fun backendDown() {
    stubserver.StubApiServer.stop()
    val port = java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
    System.setProperty(ApiUrls.BASE_PROPERTY, "http://127.0.0.1:$port")
}

/** A copy of the stub server's data with one file replaced; the server reads it from then on. */
fun stubDataWith(file: String, text: String): File {
    val dir = Files.createTempDirectory("stubdata").toFile()
    File("stubs/stubserver/data").copyRecursively(dir)
    File(dir, file).writeText(text)
    stubserver.StubApiServer.stop()
    System.setProperty(stubserver.StubApiServer.DATA_PROPERTY, dir.path)
    stubserver.StubApiServer.start()
    return dir
}

/**
 * All tests share one JVM, where the app's process-wide state would carry over from the test
 * before. Robolectric calls this before it creates each test's application, so every test starts
 * as a new process: Glide's view tag unused (it may be set only before a first request), the app
 * disconnected, no token, ads config, cached ads, ad counts or event subscribers left.
 */
class NewProcess : org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        field(com.bumptech.glide.request.target.ViewTarget::class.java, "isTagUsedAtLeastOnce").setBoolean(null, false)
        com.ralmevel.speed.leapproxy.LeapProxyApp.vpnState = VpnState.DISCONNECTED
        com.ralmevel.speed.leapproxy.LeapProxyApp.adCache = CacheMap()
        com.ralmevel.speed.leapproxy.ui.fragment.HomeFragment.bannerShowing = false
        AppState.apiToken = null
        ApiRequestHelper.canRefresh = true
        adsConfig.value = null
        (field(AdStats::class.java, "counters").get(AdStats) as HashMap<*, *>).clear()
        field(AdStats::class.java, "day").set(AdStats, "")
        field(org.greenrobot.eventbus.EventBus::class.java, "defaultInstance").set(null, null)
    }

    companion object {
        /** The listeners that screens of earlier tests left registered (their classes need the main looper). */
        fun dropListeners() {
            (field(AdLoadObserver::class.java, "listeners").get(AdLoadObserver) as MutableList<*>).clear()
            (field(AdFinishObserver::class.java, "listeners").get(AdFinishObserver) as MutableList<*>).clear()
            for (name in listOf("stateListeners", "byteCountListeners")) {
                (field(de.blinkt.openvpn.core.VpnStatus::class.java, name).get(null) as MutableList<*>).clear()
            }
        }
    }
}

/**
 * What the device gives the app and Robolectric lacks: Wi-Fi up (Robolectric's default networks have
 * no type names), the android id under its legacy System name, and the engine's service when bound.
 */
fun provideDevice() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    val manager = app.getSystemService(android.net.ConnectivityManager::class.java)
    val wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
        android.net.NetworkInfo.State.CONNECTED)
    org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi)
    @Suppress("DEPRECATION")
    for (info in manager.allNetworkInfo) {
        if (info.typeName == null) org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "MOBILE")
    }
    android.provider.Settings.System.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
    val engine = org.robolectric.Robolectric.buildService(de.blinkt.openvpn.core.OpenVPNService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        android.content.ComponentName(app, de.blinkt.openvpn.core.OpenVPNService::class.java),
        engine.onBind(android.content.Intent("de.blinkt.openvpn.START_SERVICE")))
}
