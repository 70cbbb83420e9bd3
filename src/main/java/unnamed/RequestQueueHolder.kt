package unnamed

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import java.net.URL

/** The app's Volley queue; while [ApiUrls.BASE_PROPERTY] is set, requests to other hosts go to that base. */
class RequestQueueHolder private constructor(private val app: Context) {
    private val queue: RequestQueue = Volley.newRequestQueue(app, HurlStack(HurlStack.UrlRewriter { url ->
        val base = System.getProperty(ApiUrls.BASE_PROPERTY)
        if (base == null || url.startsWith("$base/")) url else base + URL(url).file
    }))

    fun queue(): RequestQueue = queue

    fun <T> add(request: Request<T>): Request<T> = queue.add(request)

    companion object {
        private var holder: RequestQueueHolder? = null

        /** One holder per application; a new application (as in each Robolectric test) gets a new queue. */
        @JvmStatic
        @Synchronized
        fun get(context: Context): RequestQueueHolder {
            val app = context.applicationContext ?: context
            holder?.let { if (it.app === app) return it else it.queue.stop() }
            return RequestQueueHolder(app).also { holder = it }
        }
    }
}
