package unnamed

import com.ralmevel.speed.leapproxy.bean.LocalDao

/** Result of a geo-ip lookup. */
interface LocalInfoListener {
    fun onSuccess(localInfo: LocalDao)
    fun onError()
}
