package unnamed

import unnamed.AdConstants.AdType

/**
 * Reads the placement through loader.adPosition, not ad.adPosition.
 */
class InterstitialContentCallback(private val loader: InterstitialAdLoader,
                                  private val adId: String) : AdFullScreenCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        AppLogger.log(loader.tag, "onAdDismissedFullScreenContent")
    }

    override fun onAdClicked() {
        super.onAdClicked()
        AppLogger.log(loader.tag, "onAdClicked -- ".plus(loader.adPosition).plus(" -- ").plus(adId))
        // Only the first click on an ad is counted, dispatched and reported.
        if (loader.ad.isClick){
            return
        }
        loader.ad.isClick = true

        AdStats.addClickCount(loader.adPosition, 1)
        AdEventDispatcher.dispatch(AdEvent.Type.CLICK, loader.adPosition, loader.ad.adCachePosition, AdType.INTERSTITIALAD)
        ServiceConfigManager.getInstance().reportAdClicked(adId, loader.adPosition.code.toString())
    }

    override fun onAdImpression() {
        super.onAdImpression()
        AppLogger.log(loader.tag, "onAdImpression")
    }

    override fun onAdFailedToShowFullScreenContent(error: AdDisplayError) {
        super.onAdFailedToShowFullScreenContent(error)
        AppLogger.log(loader.tag, "onAdFailedToShowFullScreenContent")
    }

    override fun onAdShowed() {
        super.onAdShowed()
        AppLogger.log(loader.tag, "onAdShowed -- ".plus(loader.adPosition).plus(" -- ").plus(adId))
        // A shown ad is evicted at once so the next preload requests a new one. isShowed also
        // makes preloadAd replace any entry still holding it.
        AdCacheManager.remove(loader.ad.adCachePosition)
        loader.ad.isShowed = true
        AdEventDispatcher.dispatch(AdEvent.Type.SHOWED, loader.adPosition, loader.ad.adCachePosition, AdType.INTERSTITIALAD)
        AdStats.addShowCount(loader.adPosition, 1)
        AdStats.markShown(loader.adPosition)
        ServiceConfigManager.getInstance().reportAdShowed(adId, loader.adPosition.code.toString())
    }

}
