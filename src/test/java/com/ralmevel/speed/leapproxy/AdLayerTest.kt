/*
 * Robolectric tests of the ad layer against the stub API server. A token and the ads config are
 * fetched first; then interstitial and native ads are loaded and shown while a test activity
 * records each ad event it gets. The first test follows the normal path for the CONNECTAD
 * interstitial and the MAINBANNERAD native ad. The second edits a copy of the stub data so that
 * one placement is closed, one allows a single show and one has a blank advKey, and checks that
 * each ends in NONE or FAILED with the interstitial slot empty.
 */
package com.ralmevel.speed.leapproxy

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ralmevel.speed.leapproxy.ui.activity.BaseAdActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubApiServer
import unnamed.waitFor
import unnamed.startStubServer
import unnamed.AdCacheManager
import unnamed.AdManager
import unnamed.AdReadyChecker
import unnamed.AdSlot.AdCachePosition
import unnamed.AdSlot.AdPlacement
import unnamed.AdSlot.AdType
import unnamed.ConfigLoader
import unnamed.HomeViewModel
import unnamed.InitResult
import unnamed.ServiceConfigManager
import unnamed.TokenListener
import unnamed.adsConfig
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdLayerTest {

    /**
     * Records every ad event as "STATE placement" in arrival order, so tests can compare exact
     * sequences.
     */
    class RecordingActivity : BaseAdActivity() {
        val events = ArrayList<String>()
        override fun onAdLoaded(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) { events += "LOADED $position" }
        override fun onAdShown(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) { events += "SHOWED $position" }
        override fun onAdClosed(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) { events += "CLOSE $position" }
        override fun onAdFailed(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) { events += "FAILED $position" }
        override fun onAdNone(adCachePosition: AdCachePosition, position: AdPlacement, type: AdType) { events += "NONE $position" }
    }

    @get:Rule
    val tmp = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private val ads = AdManager.getInstance()

    @After
    fun stop() {
        StubApiServer.stop()
    }

    /** Starts the stub server, takes a token from it and loads its ads config; returns a screen listening for ad events. */
    private fun start(): RecordingActivity {
        // The token is fetched before the config load, and each step is awaited before the next
        // one starts.
        startStubServer()
        var token = false
        ServiceConfigManager.instance.loadTokenInfo(app, object : TokenListener {
            override fun onSuccess() { token = true }
            override fun onError() {}
        })
        waitFor { token }
        var result: InitResult? = null
        ConfigLoader.load(app) { result = it }
        waitFor { result != null }
        assertEquals(InitResult.SUCCESS, result)
        assertNotNull(adsConfig.value)
        // The activity is only created, not started or resumed.
        return Robolectric.buildActivity(RecordingActivity::class.java).create().get()
    }

    private fun loadInterstitial(placement: AdPlacement) {
        ads.loadAd(app, AdType.INTERSTITIALAD, placement)
        // Ends once the interstitial slot is empty or its ad has stopped loading. A removed entry
        // reads as null, and null is not true, so a failed load also ends the wait.
        waitFor { AdCacheManager.getEntry(AdCachePosition.INTERSTITIAL)?.ad?.isLoading != true }
    }

    @Test
    fun openPlacementShowsItsInterstitialOnceAndMainBannerNativeFillsItsSlot() {
        val screen = start()
        assertTrue(AdReadyChecker.isReady(AdPlacement.CONNECTAD))
        loadInterstitial(AdPlacement.CONNECTAD)
        // The cached interstitial must carry the CONNECTAD unit from the stub config.
        assertEquals("stub-unit/CONNECTAD", AdCacheManager.getEntry(AdCachePosition.INTERSTITIAL)!!.ad!!.adMobInterstitialAd.adUnitId)
        ads.showAd(screen, AdType.INTERSTITIALAD, AdPlacement.CONNECTAD)
        // The LOADED event from loading counts too, so three events means the show produced both
        // SHOWED and CLOSE.
        waitFor { screen.events.size == 3 }
        assertEquals(listOf("LOADED CONNECTAD", "SHOWED CONNECTAD", "CLOSE CONNECTAD"), screen.events)
        assertFalse(AdCacheManager.hasCache(AdCachePosition.INTERSTITIAL))

        ads.loadAd(app, AdType.NATIVEAD, AdPlacement.MAINBANNERAD)
        waitFor { screen.events.size == 4 }
        assertEquals("LOADED MAINBANNERAD", screen.events[3])
        // The MAINBANNERAD native ad is cached at NATIVE4DC, loaded but not yet shown.
        val banner = AdCacheManager.getEntry(AdCachePosition.NATIVE4DC)!!.nativeAd!!
        assertTrue(banner.isFinish && !banner.isShowed)
        assertNotNull(banner.adMobNativeAd)
        // pickAd must hand back the very cached object, not a copy.
        assertSame(banner, HomeViewModel(screen).pickAd()!!.nativeAd)
    }

    @Test
    fun closedPlacementLimitReachedAndFailedLoadShowNothing() {
        val data = tmp.newFolder()
        File("stubs/stubserver/data").copyRecursively(data)
        val config = File(data, "ads_config.json")
        // Rows are keyed by adPlaceName, and the JSONObjects edited through the map are the same
        // ones written back below.
        val rows = JSON.parseArray(config.readText(), JSONObject::class.java).associateBy { it.getString("adPlaceName") }
        rows.getValue("BACKAD")["isOpen"] = 0
        rows.getValue("DISCONNECTAD")["totalRepresentCount"] = 1
        rows.getValue("SPLASHAD")["advKey"] = " "
        config.writeText(JSON.toJSONString(rows.values))
        System.setProperty(StubApiServer.DATA_PROPERTY, data.path)
        val screen = start()

        // The closed placement is not ready; loading and showing it still yields only NONE and
        // leaves the slot empty.
        assertFalse(AdReadyChecker.isReady(AdPlacement.BACKAD))
        loadInterstitial(AdPlacement.BACKAD)
        ads.showAd(screen, AdType.INTERSTITIALAD, AdPlacement.BACKAD)
        waitFor { screen.events.isNotEmpty() }
        assertEquals(listOf("NONE BACKAD"), screen.events)
        assertFalse(AdCacheManager.hasCache(AdCachePosition.INTERSTITIAL))

        loadInterstitial(AdPlacement.DISCONNECTAD)
        ads.showAd(screen, AdType.INTERSTITIALAD, AdPlacement.DISCONNECTAD)
        // The first DISCONNECTAD show adds LOADED, SHOWED and CLOSE after the BACKAD NONE, making
        // four events.
        waitFor { screen.events.size == 4 }
        // The limit of one show is now reached, so the second show gives only NONE.
        assertFalse(AdReadyChecker.isReady(AdPlacement.DISCONNECTAD))
        loadInterstitial(AdPlacement.DISCONNECTAD)
        ads.showAd(screen, AdType.INTERSTITIALAD, AdPlacement.DISCONNECTAD)
        waitFor { screen.events.size == 5 }
        // drop(1) skips the earlier "NONE BACKAD".
        assertEquals(listOf("LOADED DISCONNECTAD", "SHOWED DISCONNECTAD", "CLOSE DISCONNECTAD", "NONE DISCONNECTAD"), screen.events.drop(1))

        loadInterstitial(AdPlacement.SPLASHAD)
        waitFor { screen.events.size == 6 }
        // The blank advKey makes the SPLASHAD load fail, and the failed entry is removed from the
        // slot.
        assertEquals("FAILED SPLASHAD", screen.events[5])
        assertFalse(AdCacheManager.hasCache(AdCachePosition.INTERSTITIAL))
    }
}
