package unnamed

import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.admob.bean.LeapInterstitialAd
import unnamed.AdConstants.AdPlacement
import unnamed.AdConstants.AdType
import java.util.Date

class InterstitialAdLoader (internal val ad: LeapInterstitialAd) {
    internal val tag = "ADS_I"
    internal var adPosition = AdPlacement.NULL
    public fun load(): Unit {
        // An entry is cached before the request so preloadAd sees the slot as occupied while
        // loading. It is replaced on success.
        val cacheEntry: AdCacheManager.CacheEntry = AdCacheManager.createEntry(ad, Date().time)
        AdCacheManager.put(ad.adCachePosition, cacheEntry)

        val adId: String = ad.adId
        val adPlacement = ad.adPosition

        AppLogger.log(tag, "loadAd :  ".plus(adId))
        ServiceConfigManager.getInstance().reportAdRequest(adId,adPlacement.code.toString())
        val adRequest = AdRequestParams.Builder().build()
        AdMobInterstitialAd.load(
            LeapProxyApp.appContext,
            adId,
            adRequest,
            object : InterstitialLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: AdLoadError) {
                    super.onAdFailedToLoad(loadAdError)
                    AppLogger.log(tag, "onAdFailedToLoad -- ".plus(adPlacement.toString()).plus(" -- ").plus(adId).plus(" -- ").plus(loadAdError.message))
                    ServiceConfigManager.getInstance().reportAdLoadFailed(adId,adPlacement.code.toString(),
                        "code:${loadAdError.code} message:${loadAdError.message}")

                    // A "No ad config" failure keeps the entry and stamps noConfigTime, so
                    // preloadAd retries after 30 seconds. Any other failure frees the slot at
                    // once.
                    if (loadAdError.message.contains("No ad config")) {
                        ad.noConfigTime = System.currentTimeMillis()
                    }else{
                        AdCacheManager.remove(ad.adCachePosition)
                    }
                    AdEventDispatcher.dispatch(AdEvent.Type.FAILED, adPlacement, ad.adCachePosition, AdType.INTERSTITIALAD)
                }

                override fun onAdLoaded(interstitialAd: AdMobInterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    AppLogger.log(tag, "onAdLoaded -- ".plus(adPlacement.toString()).plus(" -- ").plus(adId))
                    ServiceConfigManager.getInstance().reportAdLoaded(adId,adPlacement.code.toString())
                    val fullScreenContentCallback = InterstitialContentCallback(this@InterstitialAdLoader, adId)
                    interstitialAd.setFullScreenCallback(fullScreenContentCallback)
                    interstitialAd.setOnPaidEventListener {
                        AppLogger.log(tag, "OnPaidEventListener: ".plus(it.amount).plus(" --- ").plus(it.currency).plus(" --- ").plus(it.precision))
                        // Revenue is reported only for ads whose load began while connected with a
                        // matching country value.
                        if (ad.isConnected){
                            AdRevenueReporter.report(it.amount, it.currency)
                            ServiceConfigManager.getInstance().uploadAdPrice(
                                LeapProxyApp.appContext, adId,
                                ad.adFormat, ad.serviceIp, ad.userCountry, it)
                        }
                    }
                    // The ad is stored and recached with a fresh timestamp before LOADED is
                    // dispatched, so listeners find it ready.
                    ad.adMobInterstitialAd = interstitialAd
                    val cacheEntry: AdCacheManager.CacheEntry = AdCacheManager.createEntry(ad, Date().time)
                    AdCacheManager.put(ad.adCachePosition, cacheEntry)
                    AdEventDispatcher.dispatch(AdEvent.Type.LOADED, adPlacement, ad.adCachePosition, AdType.INTERSTITIALAD)
                    ad.isLoading = false
                    ad.isFinish = true
                }
            })
    }

    /**
     * This adPosition is separate from ad.adPosition. The content callback uses it for stats and
     * reports, and it stays NULL unless set here.
     */
    fun setPositions(positions: AdPlacement) {
        adPosition = positions
    }
}
