package unnamed

import android.app.Activity
import android.content.Context
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.admob.bean.AdsInfo
import com.ralmevel.speed.leapproxy.admob.bean.LeapNativeAd

/**
 * The screens' access to ads. The ads config (adsConfig) gives each placement its unit id
 * and type; loaded ads wait in AdCacheManager, and every state change reaches the screens through
 * AdLoadObserver.
 */
class AdManager private constructor() {

    /** Loads an ad of the type for the placement into the cache, unless one is there already. */
    fun loadAd(context: Context?, type: AdSlot.AdType, placement: AdSlot.AdPlacement) {
        val adId = unitFor(type, placement)?.adsId ?: return
        when (type) {
            AdSlot.AdType.INTERSTITIALAD -> InterstitialAdManager.getInstance()
                .preloadAd(adId, AdSlot.AdCachePosition.INTERSTITIAL, type, placement)
            AdSlot.AdType.NATIVEAD -> {
                val position = nativePosition()
                val cached = AdCacheManager.getEntry(position)?.nativeAd
                val stale = cached == null || cached.isShowed ||
                    cached.isLoading && System.currentTimeMillis() - cached.loadTime > 2 * 60 * 1000
                if (!stale || context == null) return
                val ad = LeapNativeAd()
                ad.adId = adId
                ad.adType = type
                ad.adPosition = placement
                ad.adCachePosition = position
                ad.adButtonStatus = AdStats.info(placement)?.adButtonStatus ?: 2
                ad.isLoading = true
                ad.loadTime = System.currentTimeMillis()
                ad.nativeAdLoader = NativeAdLoader(ad)
                ad.nativeAdLoader.start(context.applicationContext)
            }
        }
    }

    /** Native ads loaded while connected and while not connected are kept apart. */
    private fun nativePosition() = if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
        AdSlot.AdCachePosition.NATIVE4C
    } else {
        AdSlot.AdCachePosition.NATIVE4DC
    }

    /**
     * Shows the cached interstitial at the placement, or, for a native ad, tells the screen (LOADED)
     * that one is cached for it to bind. NONE is dispatched when the placement is closed or nothing is cached, and a
     * load is started for the next time.
     */
    fun showAd(activity: Activity, type: AdSlot.AdType, placement: AdSlot.AdPlacement) {
        val interstitialType = type == AdSlot.AdType.INTERSTITIALAD
        val position = if (interstitialType) AdSlot.AdCachePosition.INTERSTITIAL else nativePosition()
        if (AdReadyChecker.isReady(placement)) {
            val entry = AdCacheManager.getEntry(position)
            val ad = entry?.ad
            val interstitial = ad?.adMobInterstitialAd
            val native = entry?.nativeAd
            if (interstitialType && interstitial != null && ad.isFinish && !ad.isShowed) {
                ad.interstitialAdLoader.setPosition(placement)
                interstitial.show(activity)
                return
            }
            if (!interstitialType && native != null && native.isFinish && !native.isShowed) {
                AdLoadObserver.dispatch(AdLoadListener.AdState.LOADED, placement, position, type)
                return
            }
            loadAd(activity, type, placement)
        }
        AdLoadObserver.dispatch(AdLoadListener.AdState.NONE, placement, position, type)
    }

    /** The placement's own config entry, or for the NULL placement the first open one of the type. */
    private fun unitFor(type: AdSlot.AdType, placement: AdSlot.AdPlacement): AdsInfo? {
        val ads = adsConfig.value ?: return null
        return if (placement == AdSlot.AdPlacement.NULL) {
            ads.firstOrNull { isOfType(it, type) && it.showStatus == 1 && it.adsId.isNotEmpty() }
        } else {
            ads.firstOrNull { it.adsPosition == placement.code && isOfType(it, type) }
                ?.takeIf { AdReadyChecker.isReady(placement) }
        }
    }

    /** The config's ad pattern: 0 is an interstitial, the others (native, banner) are native ads. */
    private fun isOfType(info: AdsInfo, type: AdSlot.AdType) = (info.adsType == 0) == (type == AdSlot.AdType.INTERSTITIALAD)

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
