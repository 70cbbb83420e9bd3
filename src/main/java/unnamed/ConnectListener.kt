package unnamed

/** Result of a report sent to the backend. */
interface ConnectListener {
    fun onSuccess()
    fun onError()
}
