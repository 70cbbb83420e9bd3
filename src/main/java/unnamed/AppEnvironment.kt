package unnamed

import android.content.pm.ApplicationInfo
import com.ralmevel.speed.leapproxy.LeapProxyApp

/**
 * Build facts of the running app.
 */
object AppEnvironment {

    /** True for a debuggable build, as BuildConfig.DEBUG would be. */
    fun isDebug(): Boolean =
        (LeapProxyApp.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
