/*
 * Forwards the full-screen events of one loaded interstitial to logging, statistics, reporting and
 * AdLoadObserver, taking the ad and its placement from the InterstitialAdLoader. Dismissal and
 * showing broadcast CLOSE and SHOWED. Showing also removes the ad from the cache and marks it as
 * shown, so preloadAd will load a replacement. A click counts at most once per ad through the ad's
 * isClick flag.
 */
package unnamed

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import unnamed.AdSlot.AdType

class InterstitialContentCallback(private val loader: InterstitialAdLoader,
                                  private val adId: String) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        Logger.log(loader.tag, "onAdDismissedFullScreenContent")
        // Events use loader.adPosition, which stays NULL unless setPosition was called, rather
        // than the ad's own adPosition.
        AdLoadObserver.dispatch(AdLoadListener.AdState.CLOSE, loader.adPosition, loader.ad.adCachePosition, AdType.INTERSTITIALAD)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        Logger.log(loader.tag, "onAdClicked -- ".plus(loader.adPosition).plus(" -- ").plus(adId))
        // Later clicks on the same ad return here, so the click count, CLICK broadcast and report
        // each happen once.
        if (loader.ad.isClick){
            return
        }
        loader.ad.isClick = true

        AdStats.addClickCount(loader.adPosition, 1)
        AdLoadObserver.dispatch(AdLoadListener.AdState.CLICK, loader.adPosition, loader.ad.adCachePosition, AdType.INTERSTITIALAD)
        ServiceConfigManager.instance.reportAdClick(adId, loader.adPosition.code.toString())
    }

    override fun onAdImpression() {
        super.onAdImpression()
        Logger.log(loader.tag, "onAdImpression")
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        super.onAdFailedToShowFullScreenContent(error)
        Logger.log(loader.tag, "onAdFailedToShowFullScreenContent")
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        Logger.log(loader.tag, "onAdShowed -- ".plus(loader.adPosition).plus(" -- ").plus(adId))
        // The entry is removed before listeners hear SHOWED, so a preload they trigger sees an
        // empty slot and starts a fresh load.
        AdCacheManager.remove(loader.ad.adCachePosition)
        loader.ad.isShowed = true
        AdLoadObserver.dispatch(AdLoadListener.AdState.SHOWED, loader.adPosition, loader.ad.adCachePosition, AdType.INTERSTITIALAD)
        AdStats.addShowCount(loader.adPosition, 1)
        AdStats.markShown(loader.adPosition)
        ServiceConfigManager.instance.reportAdShow(adId, loader.adPosition.code.toString())
    }

}
