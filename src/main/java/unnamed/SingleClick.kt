package unnamed

import android.view.View

/** Runs the block on a click, ignoring clicks that follow the last one within half a second. */
fun View.singleClick(block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= 500) {
            last = now
            block(it)
        }
    }
}
