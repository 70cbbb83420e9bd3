package unnamed

import com.ralmevel.speed.leapproxy.LeapProxyApp

/**
 * The back ad, asked for whenever Home is returned to from another screen.
 */
class AdBackController private constructor() {

    /** Makes sure a fresh back ad is loaded or loading; a shown or stale one is replaced. */
    fun reset() = AdManager.getInstance()
        .loadAd(LeapProxyApp.appContext, AdSlot.AdType.INTERSTITIALAD, AdSlot.AdPlacement.BACKAD)

    companion object {
        private val instance = AdBackController()

        @JvmStatic
        fun getInstance(): AdBackController = instance
    }
}
