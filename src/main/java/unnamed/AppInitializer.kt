/*
 * Sets up app-wide startup hooks. It registers an activity lifecycle tracker that flips
 * LeapProxyApp.inBackground as activities start and stop. It also creates a silent notification
 * channel with minimal importance on Android O and later. init and createNotificationChannel
 * return the object itself, so calls can be chained. The tracker changes the shared counter
 * LeapProxyApp.startedActivities on every start and every stop.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.ralmevel.speed.leapproxy.LeapProxyApp

object AppInitializer {

    /**
     * Each call registers a separate tracker, so after two calls every start and stop changes the
     * shared counter twice.
     */
    fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(ForegroundTracker())
    }

    fun init(application: Application): AppInitializer {
        this.registerLifecycleCallbacks(application)
        return this
    }

    /**
     * Below API 26 nothing is created. Any exception during creation is swallowed, and the object
     * is still returned.
     */
    fun createNotificationChannel(context: Context): AppInitializer {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("COM.LEAPPROXY.INFO", "Leap Proxy", NotificationManager.IMPORTANCE_MIN)
                // Lights, badge, lock-screen content and sound are all turned off, so posts to
                // this channel stay as quiet as the platform allows.
                channel.enableLights(false)
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                channel.setSound(null, null)
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            }
        } catch (e: Exception) {
        }
        return this
    }

    /**
     * startedActivities counts activities that have started and not yet stopped.
     */
    private class ForegroundTracker : Application.ActivityLifecycleCallbacks {

        /**
         * Both timestamps are in milliseconds. stopTime starts at 0, so the first start always
         * passes the 1200 ms gap check.
         */
        var startTime: Long = 0
        var stopTime: Long = 0

        override fun onActivityStarted(activity: Activity) {
            startTime = System.currentTimeMillis()
            // Clears inBackground only when this is the sole started activity and more than 1200 ms
            // have passed since the last stop.
            LeapProxyApp.startedActivities++
            if (LeapProxyApp.startedActivities == 1 && LeapProxyApp.inBackground && startTime - stopTime > 1200L) {
                // Example: a stop at t=10000 followed by a start at t=10800 gives a gap of 800,
                // which is not above 1200, so inBackground stays true until a later start meets
                // the condition.
                Logger.log("APP_", "onActivityStarted:The application enters the foreground")
                LeapProxyApp.inBackground = false
            }
        }

        override fun onActivityStopped(activity: Activity) {
            stopTime = System.currentTimeMillis()
            // When no started activity remains, inBackground is set to true.
            LeapProxyApp.startedActivities--
            if (LeapProxyApp.startedActivities <= 0 && !LeapProxyApp.inBackground) {
                Logger.log("APP_", "onActivityStopped:App goes to background")
                LeapProxyApp.inBackground = true
            }
        }

        /**
         * The remaining callbacks do nothing; only start and stop affect foreground state.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }

}
