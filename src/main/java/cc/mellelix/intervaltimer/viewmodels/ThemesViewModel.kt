/*
 * Stores the chosen theme name and night mode in a private preferences file, applies the night
 * mode to AppCompat, and exposes it to observers as an icon id. The preferences, the Theme
 * LiveData and the mapped icon LiveData are built lazily, each from the one before, so the first
 * read of nightModeLive opens the preferences and loads the stored theme. setTheme turns an icon
 * id back into a night mode, writes both values, posts the new Theme and sets AppCompat's default
 * mode.
 */
package cc.mellelix.intervaltimer.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

class ThemesViewModel(application: Application) : AndroidViewModel(application) {

    private val preferences by lazy { createPrefs(this) }
    private val themeData by lazy { createThemeData(this) }
    val nightModeLive: LiveData<Int> by lazy { createNightModeLive(this) }

    /**
     * Missing keys fall back to "default" and system mode; the elvis also covers getString
     * returning null.
     */
    private fun loadTheme(): Theme {
        with(preferences) {
            return Theme(
                getString(KEY_THEME_NAME, KEY_THEME_DEFAULT) ?: KEY_THEME_DEFAULT,
                getInt(KEY_NIGHT_MODE, NIGHT_MODE_SYSTEM)
            )
        }
    }

    private data class Theme(
        val theme: String,
        val night: Int
    ) {
        fun getNightMode() = night
    }

    /**
     * commit writes synchronously, so the preferences are updated before observers see the posted
     * Theme.
     */
    fun setTheme(theme: String, icon: Int) {
        with(preferences) {
            // Any icon other than the two matched ids is stored as system mode.
            val night = iconToNightMode(icon)
            edit().putString(KEY_THEME_NAME, theme).putInt(KEY_NIGHT_MODE, night).commit()
            val nightMode = toAppCompatNightMode(night)
            themeData.postValue(Theme(theme, night))
            AppCompatDelegate.setDefaultNightMode(nightMode)
        }
    }


    companion object {
        private const val KEY_PREFS_THEME = "theme"
        private const val KEY_THEME_NAME = "name"
        private const val KEY_THEME_DEFAULT = "default"
        private const val KEY_NIGHT_MODE = "night"

        // Night mode values as stored in the preferences
        private const val NIGHT_MODE_LIGHT = 0
        private const val NIGHT_MODE_DARK = 1
        private const val NIGHT_MODE_SYSTEM = 2

        /**
         * Null or unknown values get the same icon as system mode, so a stored 0, 1 or 2 survives
         * a round trip through iconToNightMode.
         */
        private fun nightModeToIcon(num: Int?): Int {
            return when (num) {
                NIGHT_MODE_LIGHT -> 2131231532
                NIGHT_MODE_DARK -> 2131231531
                NIGHT_MODE_SYSTEM -> 2131231530
                else -> 2131231530
            }
        }

        private fun iconToNightMode(icon: Int): Int {
            return when (icon) {
                2131231531 -> NIGHT_MODE_DARK
                2131231532 -> NIGHT_MODE_LIGHT
                else -> NIGHT_MODE_SYSTEM
            }
        }

        /**
         * Example: 1 gives MODE_NIGHT_YES. System mode and unknown values give FOLLOW_SYSTEM on
         * API 29 and later, and AUTO_BATTERY on earlier versions.
         */
        fun toAppCompatNightMode(num: Int): Int {
            return when (num) {
                NIGHT_MODE_LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                NIGHT_MODE_DARK -> AppCompatDelegate.MODE_NIGHT_YES
                NIGHT_MODE_SYSTEM -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    else
                        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                }
                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    else
                        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                }
            }
        }

        private fun mapThemeToIcon(theme: Theme?): Int {
            return nightModeToIcon(theme?.getNightMode())
        }

        private fun createPrefs(viewModel: ThemesViewModel): SharedPreferences {
            return viewModel.getApplication<Application>().getSharedPreferences(
                KEY_PREFS_THEME,
                Context.MODE_PRIVATE
            )
        }

        private fun createThemeData(viewModel: ThemesViewModel): MutableLiveData<Theme> {
            return MutableLiveData(viewModel.loadTheme())
        }

        /**
         * Recomputes the icon each time themeData gets a new Theme.
         */
        private fun createNightModeLive(viewModel: ThemesViewModel): LiveData<Int> {
            return viewModel.themeData.map(::mapThemeToIcon)
        }
    }
}
