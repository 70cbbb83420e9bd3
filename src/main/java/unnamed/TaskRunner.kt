package unnamed

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the app's blocking work (requests, pings, service set-up) off the main thread.
 */
class TaskRunner private constructor() {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun execute(task: Runnable?) {
        if (task != null) executor.execute(task)
    }

    companion object {
        private val instance = TaskRunner()

        @JvmStatic
        fun get(context: Context): TaskRunner = instance
    }
}
