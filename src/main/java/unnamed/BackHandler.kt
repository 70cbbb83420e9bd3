/*
 * Forwards each back press to onBackRequested through an enabled callback that is added at
 * construction and takes presses from the activity's own handling until release() removes it.
 */
package unnamed

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/**
 * Hands the activity's back presses to its listener until release().
 */
class BackHandler(activity: Activity, private val listener: Listener) {

    interface Listener {
        fun onBackRequested()
        fun onSecondaryRequested()
    }

    private val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            listener.onBackRequested()
        }
    }

    /**
     * A plain Activity has no dispatcher, so no callback is added.
     */
    init {
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(callback)
    }

    fun release() {
        callback.remove()
    }
}
