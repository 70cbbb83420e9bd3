package unnamed

import com.ralmevel.speed.leapproxy.admob.bean.AdsInfo

/** The ads config as last loaded: one entry per placement. */
class AdsConfigHolder {
    @Volatile
    var value: List<AdsInfo>? = null
}

val adCachePosition = AdsConfigHolder()

/** The outcome of an ads config load. */
class AdStatusCode {
    enum class Status { SUCCESS, FAILED }
}

object AdStatus {
    @Volatile
    var last: AdStatusCode.Status? = null
        private set

    fun noteAfter(status: AdStatusCode.Status) {
        last = status
    }
}
