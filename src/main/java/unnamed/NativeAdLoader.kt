package unnamed

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.admob.bean.LeapNativeAd
import unnamed.AdSlot.AdType

/**
 * Loads one native ad into its cache slot, and hands it over when a screen shows it.
 */
class NativeAdLoader(private val ad: LeapNativeAd) {
    private val tag = "ADS_N"

    /** Requests the ad's unit; the slot holds the loading ad until it loads or fails. */
    fun start(context: Context) {
        val placement = ad.adPosition
        AdCacheManager.put(ad.adCachePosition, AdCacheManager.createEntry(ad, System.currentTimeMillis()))
        ServiceConfigManager.instance.reportAdLoad(ad.adId, placement.code.toString())
        val loader = AdLoader.Builder(context, ad.adId)
            .forNativeAd { nativeAd ->
                Logger.log(tag, "onAdLoaded -- $placement -- ${ad.adId}")
                ad.adMobNativeAd = nativeAd
                ad.isLoading = false
                ad.isFinish = true
                AdCacheManager.put(ad.adCachePosition, AdCacheManager.createEntry(ad, System.currentTimeMillis()))
                ServiceConfigManager.instance.reportAdLoadSuccess(ad.adId, placement.code.toString())
                AdLoadObserver.dispatch(AdLoadListener.AdState.LOADED, placement, ad.adCachePosition, AdType.NATIVEAD)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    Logger.log(tag, "onAdFailedToLoad -- $placement -- ${ad.adId} -- ${error.message}")
                    ad.isLoading = false
                    AdCacheManager.remove(ad.adCachePosition)
                    ServiceConfigManager.instance.reportAdLoadFailed(
                        ad.adId, placement.code.toString(), "code:${error.code} message:${error.message}"
                    )
                    AdLoadObserver.dispatch(AdLoadListener.AdState.FAILED, placement, ad.adCachePosition, AdType.NATIVEAD)
                }

                override fun onAdClicked() {
                    if (ad.isClick) return
                    ad.isClick = true
                    AdStats.addClickCount(placement, 1)
                    ServiceConfigManager.instance.reportAdClick(ad.adId, placement.code.toString())
                    AdLoadObserver.dispatch(AdLoadListener.AdState.CLICK, placement, ad.adCachePosition, AdType.NATIVEAD)
                }
            })
            .build()
        ad.admobAdloader = loader
        loader.loadAd(AdRequest.Builder().build())
    }

    /**
     * The screen takes the loaded ad for display at the placement: it is counted and reported as
     * shown, leaves the cache, and the next one is loaded for the placement.
     */
    fun load(placement: AdSlot.AdPlacement) {
        ad.isShowed = true
        AdCacheManager.remove(ad.adCachePosition)
        AdStats.addShowCount(placement, 1)
        AdStats.markShown(placement)
        ServiceConfigManager.instance.reportAdShow(ad.adId, placement.code.toString())
        AdManager.getInstance().loadAd(LeapProxyApp.appContext, AdType.NATIVEAD, placement)
    }
}
