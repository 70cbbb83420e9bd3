/*
 * Decides when to start a new interstitial load for a cache position, and builds the
 * LeapInterstitialAd that InterstitialAdLoader fills. preloadAd loads when nothing is cached, or
 * replaces a cached ad that was already shown or whose load looks stuck. loadInterstitial drops a
 * repeat request for the same ad id within one second. When the VPN is connected to a US server,
 * it tags the ad with server IP and country, then starts the loader.
 */
package unnamed

import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.admob.bean.LeapInterstitialAd
import com.tencent.mmkv.MMKV
import unnamed.AdSlot.AdCachePosition
import unnamed.AdSlot.AdPlacement
import unnamed.AdSlot.AdType

class InterstitialAdManager {


    companion object {
        @Volatile
        private var instance: InterstitialAdManager? = null

        /**
         * Double-checked locking on the volatile instance means only the first callers contend for
         * the lock, and at most one manager is created.
         */
        fun getInstance(): InterstitialAdManager {
            return instance ?: synchronized(this) {
                instance ?: InterstitialAdManager().also { instance = it }
            }
        }
    }

    private var lastRequestTime = 0L
    private var lastAdId = ""

    fun preloadAd(adId: String, adCachePosition: AdCachePosition, adType: AdType, adPosition: AdPlacement) {
        // An empty ad id is ignored without touching the cache.
        if (adId.isEmpty()) {
            return
        }
        val cachedEntry = AdCacheManager.getEntry(adCachePosition)
        val isCached = AdCacheManager.hasCache(adCachePosition)
        if (!isCached) {
            loadInterstitial(adType, adPosition, adCachePosition, adId)
        } else {
            if (cachedEntry != null) {
                cachedEntry.ad?.run {
                    val nowTime = System.currentTimeMillis()
                    // && binds tighter than ||, so the ad reloads when it was shown, or when it is
                    // still loading and either the load began over 120000 ms ago or a no-config
                    // failure happened over 30000 ms ago. Example: a load started at t=0 and
                    // checked at t=130000 is replaced.
                    if (isShowed() || isLoading() && (nowTime - loadTime > 2 * 60 * 1000 || noConfigTime != 0L && nowTime - noConfigTime > 30 * 1000)) {
                        AdCacheManager.remove(adCachePosition)
                        loadInterstitial(adType, adPosition, adCachePosition, adId)
                    }
                }
            }
        }
    }

    private fun loadInterstitial(adType: AdType, adPosition: AdPlacement, adCachePosition: AdCachePosition, adId: String) {
        val nowTime = System.currentTimeMillis()
        // Example: the same id requested at t=0 and again at t=500 is ignored. A different id, or
        // the same id after 1000 ms, goes through.
        if (lastAdId == adId && nowTime - lastRequestTime < 1000) {
            return
        }
        lastRequestTime = nowTime
        lastAdId = adId
        val ad = LeapInterstitialAd()
        ad.adType = adType
        ad.adPosition = adPosition
        ad.adCachePosition = adCachePosition
        ad.adId = adId
        ad.isLoading = true
        ad.loadTime = System.currentTimeMillis()
        if (LeapProxyApp.vpnState ==  VpnState.CONNECTED) {
            val settings = MMKV.mmkvWithID("connection_data")
            val ip = settings.decodeString("server_ip", "")
            val country: String = settings.decodeString("image", "")
            // The value stored under key "image" must equal "us", ignoring case, before the ad is
            // marked as connected.
            if (country.lowercase() == "us") {
                ad.isConnected = true
                ad.serviceIp = ip
                ad.userCountry = LeapProxyApp.country
            }
        }
        val interstitialAdLoader = InterstitialAdLoader(ad)
        interstitialAdLoader.load()
        // The loader is attached after load has already begun, so the SDK callbacks rely on the
        // loader's own reference to the ad.
        ad.interstitialAdLoader = interstitialAdLoader
    }




}
