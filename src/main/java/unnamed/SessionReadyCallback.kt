package unnamed

/**
 * Called by ApiRequestHelper.ensureSession once the token is fresh or its refresh has ended.
 * (The file SessionCallback.java holds an unrelated library fragment.)
 */
fun interface SessionCallback {
    fun onReady()
}
