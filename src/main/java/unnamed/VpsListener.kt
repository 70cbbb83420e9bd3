package unnamed

import com.ralmevel.speed.leapproxy.bean.ServerDao

/** Result of a server-list load. */
interface VpsListener {
    fun onSuccess(vpsServers: List<ServerDao?>?)
    fun onError()
}
