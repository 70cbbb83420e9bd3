/*
 * Keeps each value under its own key in the private SharedPreferences file local_storage. Writes
 * use apply(), so later reads in the process see a new value at once while the disk write finishes
 * in the background.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.ralmevel.speed.leapproxy.LeapProxyApp

/**
 * Small persisted values of the app: consent, language, server time offset and the last good
 * config answers.
 */
object LocalStorage {

    /**
     * Without a context argument, the application context is used, and the same file is reached
     * either way.
     */
    private fun prefs(context: Context = LeapProxyApp.appContext): SharedPreferences =
        context.getSharedPreferences("local_storage", Context.MODE_PRIVATE)

    private fun put(key: String, value: String?, context: Context = LeapProxyApp.appContext) {
        prefs(context).edit().putString(key, value).apply()
    }

    /**
     * True until false is stored, so a fresh install asks for consent.
     */
    fun needsPrivacyConsent(): Boolean = prefs().getBoolean("needs_privacy_consent", true)

    fun setNeedsPrivacyConsent(needs: Boolean) {
        prefs().edit().putBoolean("needs_privacy_consent", needs).apply()
    }

    /**
     * 0 means nothing is chosen, because LocaleUtils maps no locale to 0.
     */
    fun getLanguage(context: Context): Int = prefs(context).getInt("language", 0)

    internal fun saveLanguage(context: Context, code: Int) {
        prefs(context).edit().putInt("language", code).apply()
    }

    @JvmStatic
    fun getServerTimeOffset(): Long = prefs().getLong("server_time_offset", 0L)

    @JvmStatic
    fun saveTimeOffset(offset: Long) {
        prefs().edit().putLong("server_time_offset", offset).apply()
    }

    /**
     * Saving null removes the key, so the next read gets the default.
     */
    fun saveAdsConfig(context: Context, data: String?) = put("ads_config", data, context)

    /**
     * With nothing saved, this returns the text "NULL" rather than null, while getVpsConfig
     * returns null.
     */
    fun getAdsConfig(context: Context): String? = prefs(context).getString("ads_config", "NULL")

    fun saveVpsConfig(context: Context, data: String?) = put("vps_config", data, context)

    fun getVpsConfig(context: Context): String? = prefs(context).getString("vps_config", null)

    val appConfig: String?
        get() = prefs().getString("app_config", "NULL")

    fun saveAppConfig(data: String?) = put("app_config", data)

    fun saveLocalProxy(enabled: Boolean) {
        prefs().edit().putBoolean("local_proxy", enabled).apply()
    }
}
