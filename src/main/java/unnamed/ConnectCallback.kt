package unnamed

/** Result of VpnManager.connect; on SUCCESS msg is the node's OpenVPN config text. */
interface ConnectCallback {
    fun onResult(code: Int?, msg: String?, status: Status)

    enum class Status { SUCCESS, BUSYERROR, FAILED }
}
