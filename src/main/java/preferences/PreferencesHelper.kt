package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The reader's own preferences (display mode, text size, line spacing).
 */
object PreferencesHelper {
    private const val PREFERENCES_NAME = "one_reader_preferences"

    fun getPreferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
