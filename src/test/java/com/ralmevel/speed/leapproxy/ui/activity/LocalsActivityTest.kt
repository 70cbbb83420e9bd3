/*
 * Tests LocalsActivity, which looks up the geo row for an address through StubApiServer, fills in
 * IP, city, region, latitude and longitude, and loads a map of those coordinates into a WebView.
 * While disconnected it looks up the device's own address; while connected it uses server_ip from
 * connection_data. A failed lookup must still hide the loading layout and show the content.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.view.View
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.databinding.ActivityLocalsBinding
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import unnamed.VpnState
import unnamed.startStubServer
import unnamed.backendDown
import unnamed.waitFor

@RunWith(RobolectricTestRunner::class)
class LocalsActivityTest {
    @Before
    fun start() {
        startStubServer()
    }

    @After
    fun stop() {
        StubApiServer.stop()
    }

    @Test
    fun showsTheGeoIpRowOfTheAddressAndRefreshReloadsIt() {
        val activity = Robolectric.buildActivity(LocalsActivity::class.java).setup().get()
        // The private binding field is read by reflection.
        val b = LocalsActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(activity) as ActivityLocalsBinding
        val fields = { listOf(b.tvIp, b.tvCity, b.tvRegion, b.tvLatitude, b.tvLongitude).map { it.text.toString() } }
        // Not connected: the device's own address, which the stub server sees as 127.0.0.1.
        waitFor { b.tvCity.text.isNotEmpty() }
        assertEquals(listOf("127.0.0.1", "London", "England", "51.5074", "-0.1278"), fields())

        // Connected: Home stores the node's address as server_ip when it starts the engine.
        LeapProxyApp.vpnState = VpnState.CONNECTED
        // The address is read again on refresh, so changing it after the first load is enough.
        MMKV.mmkvWithID("connection_data").encode("server_ip", "127.0.0.3")
        b.refreshButton.performClick()
        // The loading layout shows at once on the click, before the lookup answers.
        assertEquals(View.VISIBLE, b.loadingLayout.visibility)
        waitFor { b.tvCity.text.toString() == "Frankfurt am Main" }
        assertEquals(listOf("127.0.0.3", "Frankfurt am Main", "Hesse", "50.1109", "8.6821"), fields())
        // The map URL is built as "@latitude,longitude,8z": 50.1109 and 8.6821 give
        // "@50.1109,8.6821,8z".
        assertEquals("https://www.google.com/maps/@50.1109,8.6821,8z", shadowOf(b.webView).lastLoadedUrl)
    }

    @Test
    fun aFailedLookupStillShowsTheScreen() {
        backendDown()
        val activity = Robolectric.buildActivity(LocalsActivity::class.java).setup().get()
        val b = LocalsActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(activity) as ActivityLocalsBinding
        // The content is waited on; the loading layout must be gone even though the lookup failed.
        waitFor { b.contentLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.loadingLayout.visibility)
    }
}
