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
        NULL(0), SPLASHAD(1), SPLASHHOTAD(2), CONNECTAD(3), DISCONNECTAD(4), BACKAD(5),
        MAINBANNERAD(6), CONNECTREPORTAD(7)
    }

    /** Native ads are kept apart for the connected and the disconnected state; one interstitial. */
    enum class AdCachePosition {
        NATIVE4C, NATIVE4DC, INTERSTITIAL
    }
}
