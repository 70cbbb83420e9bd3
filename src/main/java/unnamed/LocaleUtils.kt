package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The app's language choice as a Locale, and applying it to the screens.
 */
object LocaleUtils {
    val ENGLISH: Locale = Locale.ENGLISH
    val CHINESE_TRADITIONAL: Locale = Locale.TRADITIONAL_CHINESE
    val SPANISH = Locale("es")
    val ARABIC = Locale("ar", "SA")
    val PORTUGUESE = Locale("pt")
    val FRENCH: Locale = Locale.FRENCH
    val HINDI = Locale("hi", "IN")
    val INDONESIAN = Locale("in", "ID")
    val FARSI = Locale("fa", "IR")

    // The codes LanguageActivity stores for each row.
    private val byCode = mapOf(
        3 to ENGLISH, 2 to CHINESE_TRADITIONAL, 4 to SPANISH, 8 to ARABIC, 11 to PORTUGUESE,
        12 to FRENCH, 13 to HINDI, 14 to INDONESIAN, 15 to FARSI
    )

    /** The stored choice, or the system's locale while nothing is chosen. */
    fun getSetLocale(context: Context): Locale =
        byCode[LocalStorage.getLanguage(context)] ?: Resources.getSystem().configuration.locales[0]

    /** The context a screen is created in: its resources use the stored choice, if there is one. */
    fun wrap(context: Context): Context {
        val locale = byCode[LocalStorage.getLanguage(context)] ?: return context
        return context.createConfigurationContext(Configuration(context.resources.configuration).apply { setLocale(locale) })
    }

    /** Applies the stored choice to the app's resources and starts the app again in it. */
    fun applyLocale(activity: Activity) {
        val locale = getSetLocale(activity)
        Locale.setDefault(locale)
        for (res in listOf(activity.applicationContext.resources, activity.resources)) {
            val config = res.configuration
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            res.updateConfiguration(config, res.displayMetrics)
        }
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }
}
