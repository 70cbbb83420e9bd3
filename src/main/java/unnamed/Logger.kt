package unnamed

import android.util.Log

/**
 * The app's one logger; every call writes to logcat under the given tag.
 */
object Logger {

    fun log(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    fun logd(tag: String, msg: String) = log(tag, msg)

    fun loge(msg: String) {
        Log.e("LeapProxy", msg)
    }

    fun trace(msg: String) {
        Log.d("LeapProxy", msg, Throwable(msg))
    }
}
