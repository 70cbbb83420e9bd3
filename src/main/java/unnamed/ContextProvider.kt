package unnamed

import android.content.Context

/**
 * Holds the application context for code that has no context of its own.
 */
object ContextProvider {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
