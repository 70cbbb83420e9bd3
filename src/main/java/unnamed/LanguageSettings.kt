package unnamed

import android.content.Context

/**
 * Stores the language code chosen on the language screen; LocalStorage.getLanguage reads it.
 */
object LanguageSettings {

    fun saveLanguage(context: Context, code: Int) = LocalStorage.saveLanguage(context, code)
}
