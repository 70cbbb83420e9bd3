package unnamed

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/** Runs the main looper until the condition holds (Volley and the engine answer there). */
fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/**
 * Starts the stub server for a test, with the app's process-wide state as a new process has it
 * (all tests share one JVM): disconnected, no token, no ads config, cache or ad counts.
 */
fun startStubServer(): String {
    com.ralmevel.speed.leapproxy.LeapProxyApp.vpnState = VpnState.DISCONNECTED
    com.ralmevel.speed.leapproxy.LeapProxyApp.adCache = CacheMap()
    AppState.apiToken = null
    ApiRequestHelper.canRefresh = true
    adCachePosition.value = null
    for (name in listOf("counters", "day")) {
        val field = AdStats::class.java.getDeclaredField(name).apply { isAccessible = true }
        if (name == "counters") (field.get(AdStats) as HashMap<*, *>).clear() else field.set(AdStats, "")
    }
    return stubserver.StubApiServer.start()
}

/** A copy of the stub server's data with one file replaced; the server reads it from then on. */
fun stubDataWith(file: String, text: String): File {
    val dir = Files.createTempDirectory("stubdata").toFile()
    File("stubs/stubserver/data").copyRecursively(dir)
    File(dir, file).writeText(text)
    System.setProperty(stubserver.StubApiServer.DATA_PROPERTY, dir.path)
    stubserver.StubApiServer.stop()
    startStubServer()
    return dir
}

/**
 * Glide lets the app set its view tag only before its first request in a process, and every test
 * creates the application anew in one JVM: Robolectric calls this before each application is made.
 */
class GlideTagReset : org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        com.bumptech.glide.request.target.ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce")
            .apply { isAccessible = true }.setBoolean(null, false)
    }
}

/** Like waitFor, but the main looper's clock also moves on 100 ms a step, for the app's timers. */
fun runUntil(seconds: Int = 30, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        Thread.sleep(5)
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
