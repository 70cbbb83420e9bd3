package unnamed

import com.tencent.mmkv.MMKV

/**
 * Marks a once-only report as sent: the key becomes true when the report succeeds.
 */
class CacheWriteTask(private val store: MMKV, private val key: String) : ConnectListener {
    override fun onSuccess() {
        store.encode(key, true)
    }

    override fun onError() {}
}
