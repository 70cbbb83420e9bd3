package unnamed

/** Result of a token fetch; the new token is in AppState.apiToken on success. */
interface TokenListener {
    fun onSuccess()
    fun onError()
}
