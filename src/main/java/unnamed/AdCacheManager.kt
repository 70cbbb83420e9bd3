package unnamed

import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.admob.bean.LeapInterstitialAd
import com.ralmevel.speed.leapproxy.admob.bean.LeapNativeAd

/**
 * The cache of loaded ads, kept in LeapProxyApp.adCache by cache position.
 */
object AdCacheManager {

    /** One cached ad: an interstitial (ad) or a native ad (nativeAd), with the time it was cached. */
    class AdCacheEntry(val ad: LeapInterstitialAd?, val nativeAd: LeapNativeAd?, val time: Long)

    fun createEntry(ad: LeapInterstitialAd, time: Long) = AdCacheEntry(ad, null, time)

    fun createEntry(ad: LeapNativeAd, time: Long) = AdCacheEntry(null, ad, time)

    fun put(position: AdSlot.AdCachePosition, entry: AdCacheEntry) {
        LeapProxyApp.adCache[position] = entry
    }

    fun hasCache(position: AdSlot.AdCachePosition): Boolean = LeapProxyApp.adCache.containsKey(position)

    fun getEntry(position: AdSlot.AdCachePosition): AdCacheEntry? = LeapProxyApp.adCache[position]

    fun remove(position: AdSlot.AdCachePosition) {
        LeapProxyApp.adCache.remove(position)
    }
}
