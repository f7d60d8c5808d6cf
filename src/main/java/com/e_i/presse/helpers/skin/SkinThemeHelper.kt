/*
 * Keeps the skins registered by key and turns one of them into a SkinTheme of resolved colours and
 * image URLs, choosing each item's light or dark value from the context's night mode. A colour
 * that is missing or cannot be parsed takes a default, and the accent, darker and lighter colours
 * fall back to the main colour.
 */
package com.e_i.presse.helpers.skin

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import com.e_i.presse.businessmodel.editorial.Skin
import com.ei.utils.Log

/**
 * Keeps the skins fetched by SkinRepository and gives, for a skin key, its colours and images in
 * the light or dark form that the context's night mode asks for.
 */
object SkinThemeHelper {

    private const val BACKGROUND_COLOR = "fondDePage"
    private const val MAIN_COLOR = "main"
    private const val TEXT_COLOR = "text"
    private const val TEXT_MEDIUM_COLOR = "textMedium"
    private const val ACCENT_COLOR = "accent"
    private const val DARKER_COLOR = "darker"
    private const val LIGHTER_COLOR = "lighter"

    /**
     * Registering again under the same key replaces the earlier skin.
     */
    private val skins = HashMap<String, Skin>()

    class SkinTheme(
        val backgroundColor: Int,
        val mainColor: Int,
        val textColor: Int,
        val textMediumColor: Int,
        val accentColor: Int,
        val darkerColor: Int,
        val lighterColor: Int,
        val pictoUrl: String?,
        val backgroundImageUrl: String?
    )

    /**
     * Both methods lock on the object, so reads and writes of the HashMap do not interleave.
     */
    @Synchronized
    fun registerSkin(skin: Skin) {
        skins[skin.key] = skin
    }

    /**
     * Null when no skin of that key was registered.
     */
    @Synchronized
    fun getSkin(key: String?, context: Context): SkinTheme? {
        val skin = key?.let { skins[it] } ?: return null
        // Only the explicit night mode counts as dark; any other value gives the light form.
        val isDark = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        fun Skin.ThemeItem.value() = if (isDark) dark else light
        // Colours are found by name, and the first match wins. A value such as "#zz" makes
        // parseColor throw IllegalArgumentException, which is logged, and the default is used.
        fun color(name: String, default: Int): Int = skin.colors.firstOrNull { it.name == name }?.let {
            try {
                Color.parseColor(it.value())
            } catch (e: IllegalArgumentException) {
                Log.w(e)
                default
            }
        } ?: default
        // Main defaults to black, so with no colours at all the accent, darker and lighter colours
        // are black as well.
        val main = color(MAIN_COLOR, Color.BLACK)
        return SkinTheme(
            backgroundColor = color(BACKGROUND_COLOR, if (isDark) Color.BLACK else Color.WHITE),
            mainColor = main,
            textColor = color(TEXT_COLOR, if (isDark) Color.WHITE else Color.BLACK),
            textMediumColor = color(TEXT_MEDIUM_COLOR, Color.GRAY),
            accentColor = color(ACCENT_COLOR, main),
            darkerColor = color(DARKER_COLOR, main),
            lighterColor = color(LIGHTER_COLOR, main),
            pictoUrl = skin.picto.value(),
            backgroundImageUrl = skin.backgroundImage?.value()
        )
    }
}
