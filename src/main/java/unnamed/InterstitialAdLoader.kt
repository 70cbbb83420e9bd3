/*
 * Loads one interstitial ad for a LeapInterstitialAd through the Google Mobile Ads SDK and feeds
 * the result into the ad cache, reporting and listeners. load first caches the ad under its cache
 * position, then sends the request. On success it attaches a content callback and a paid-event
 * listener, stores the loaded ad and re-caches it with a fresh timestamp. On failure it reports
 * the error and then either records a no-config time or drops the cache entry. Both outcomes are
 * broadcast through AdLoadObserver.
 */
package unnamed

import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ralmevel.speed.leapproxy.admob.bean.LeapInterstitialAd
import unnamed.AdSlot.AdPlacement
import unnamed.AdSlot.AdType
import java.util.Date

class InterstitialAdLoader (internal val ad: LeapInterstitialAd) {
    internal val tag = "ADS_I"
    /**
     * Starts as NULL and changes only through setPosition. InterstitialContentCallback reads it
     * for its events, while load reports with ad.adPosition instead.
     */
    internal var adPosition = AdPlacement.NULL
    fun load() {
        // Caching before the request means InterstitialAdManager.preloadAd finds an entry while
        // the load is in flight and does not start another one unless it judges the entry stale.
        AdCacheManager.put(ad.adCachePosition, AdCacheManager.createEntry(ad, Date().time))

        val adId: String = ad.adId
        val adPlacement = ad.adPosition

        Logger.log(tag, "loadAd :  ".plus(adId))
        ServiceConfigManager.instance.reportAdLoad(adId,adPlacement.code.toString())
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            LeapProxyApp.appContext,
            adId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Logger.log(tag, "onAdFailedToLoad -- ".plus(adPlacement.toString()).plus(" -- ").plus(adId).plus(" -- ").plus(loadAdError.message))
                    ServiceConfigManager.instance.reportAdLoadFailed(adId,adPlacement.code.toString(),
                        "code:${loadAdError.code} message:${loadAdError.message}")

                    // A "No ad config" failure keeps the cache entry and stamps noConfigTime,
                    // which preloadAd uses to reload after 30 seconds. Any other failure removes
                    // the entry, so the next preload starts afresh.
                    if (loadAdError.message.contains("No ad config")) {
                        ad.noConfigTime = System.currentTimeMillis()
                    }else{
                        AdCacheManager.remove(ad.adCachePosition)
                    }
                    AdLoadObserver.dispatch(AdLoadListener.AdState.FAILED, adPlacement, ad.adCachePosition, AdType.INTERSTITIALAD)
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    Logger.log(tag, "onAdLoaded -- ".plus(adPlacement.toString()).plus(" -- ").plus(adId))
                    ServiceConfigManager.instance.reportAdLoadSuccess(adId,adPlacement.code.toString())
                    interstitialAd.setFullScreenContentCallback(InterstitialContentCallback(this@InterstitialAdLoader, adId))
                    interstitialAd.setOnPaidEventListener {
                        Logger.log(tag, "OnPaidEventListener: ".plus(it.valueMicros).plus(" --- ").plus(it.currencyCode).plus(" --- ").plus(it.precisionType))
                        // Revenue is reported only for ads loaded while connected to a US server,
                        // the case in which InterstitialAdManager sets isConnected.
                        if (ad.isConnected){
                            AdRevenueReporter.report(it.valueMicros, it.currencyCode)
                            ServiceConfigManager.instance.uploadAdPrice(
                                LeapProxyApp.appContext, adId,
                                ad.adFormat, ad.serviceIp, ad.userCountry, it)
                        }
                    }
                    // The SDK ad is attached before the entry is re-cached, so readers of the
                    // cache get an ad that can be shown. The flags are updated after the LOADED
                    // broadcast.
                    ad.adMobInterstitialAd = interstitialAd
                    AdCacheManager.put(ad.adCachePosition, AdCacheManager.createEntry(ad, Date().time))
                    AdLoadObserver.dispatch(AdLoadListener.AdState.LOADED, adPlacement, ad.adCachePosition, AdType.INTERSTITIALAD)
                    ad.isLoading = false
                    ad.isFinish = true
                }
            })
    }

    fun setPosition(placement: AdPlacement) {
        adPosition = placement
    }
}
