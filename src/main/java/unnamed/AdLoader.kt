/*
 * Offers one shared instance whose init starts the Google Mobile Ads SDK with the application
 * context.
 */
package unnamed

import com.google.android.gms.ads.MobileAds
import com.ralmevel.speed.leapproxy.LeapProxyApp

/**
 * Starts the ad SDK for the app.
 */
class AdLoader private constructor() {

    fun init() = MobileAds.initialize(LeapProxyApp.appContext)

    companion object {
        private val instance = AdLoader()

        @JvmStatic
        fun getInstance(): AdLoader = instance
    }
}
