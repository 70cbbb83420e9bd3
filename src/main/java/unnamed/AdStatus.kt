package unnamed

import android.os.Handler
import android.os.Looper
import com.ralmevel.speed.leapproxy.admob.bean.AdsInfo

/** The ads config as last loaded: one entry per placement. */
class AdsConfigHolder {
    @Volatile
    var value: List<AdsInfo>? = null
}

val adsConfig = AdsConfigHolder()

/** The outcome of an ads config load. */
class AdStatusCode {
    enum class Status { SUCCESS, FAILED }
}

object AdStatus {
    @Volatile
    var last: AdStatusCode.Status? = null
        private set
    private val waiting = ArrayList<(AdStatusCode.Status) -> Unit>()

    fun noteAfter(status: AdStatusCode.Status) {
        last = status
        val callbacks = synchronized(waiting) { waiting.toList().also { waiting.clear() } }
        callbacks.forEach { Handler(Looper.getMainLooper()).post { it(status) } }
    }

    /** The next noted outcome goes to callback, once, on the main thread. */
    fun awaitNext(callback: (AdStatusCode.Status) -> Unit) {
        synchronized(waiting) { waiting += callback }
    }
}
