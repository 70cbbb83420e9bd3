package unnamed

import android.content.Context
import android.content.SharedPreferences

/** Persisted string cache whose entries expire after a lifetime in seconds. */
class SpCache private constructor(private val prefs: SharedPreferences) {
    /** The value, or null when absent or expired. */
    fun getString(key: String): String? {
        val entry = prefs.getString(key, null) ?: return null
        val cut = entry.indexOf(' ')
        if (entry.substring(0, cut).toLong() > System.currentTimeMillis()) return entry.substring(cut + 1)
        prefs.edit().remove(key).apply()
        return null
    }

    /** Stores [value] for [seconds]; null removes the entry. */
    fun put(key: String, value: String?, seconds: Int) {
        val edit = prefs.edit()
        if (value == null) edit.remove(key) else edit.putString(key, "${System.currentTimeMillis() + seconds * 1000L} $value")
        edit.apply()
    }

    companion object {
        @JvmStatic
        fun get(context: Context): SpCache? = SpCache(context.getSharedPreferences("sp_cache", Context.MODE_PRIVATE))
    }
}
