package unnamed

import com.google.android.gms.ads.AdFormat

/**
 * The app's ad slots: the ad type, the placement in the app (with the code the ads config and the
 * reports use) and the cache position of native ads.
 */
class AdSlot {

    enum class AdType(val format: AdFormat) {
        INTERSTITIALAD(AdFormat.INTERSTITIAL), NATIVEAD(AdFormat.NATIVE)
    }

    enum class AdPlacement(val code: Int) {
        NULL(0), BACKAD(1), CONNECTAD(2), DISCONNECTAD(3), MAINBANNERAD(4), CONNECTREPORTAD(5),
        SPLASHAD(6), SPLASHHOTAD(7)
    }

    /** Native ads are kept apart for the connected and the disconnected state; one interstitial. */
    enum class AdCachePosition {
        NATIVE4C, NATIVE4DC, INTERSTITIAL
    }

    /** The ad network an ad comes from; the app has one. */
    enum class AdSource { ADMOB }
}
