package theme

import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.session.ReaderSettings
import state.ArticleState

/**
 * Picks the bundled logo for a display mode; LIGHT and DARK fall back to the AUTO logo.
 */
object DisplayModeResolver {
    fun resolveLogoResource(mode: DisplayMode, state: ArticleState): Int? =
        resolve(mode, state.autoLogoRes(), state.lightLogoRes(), state.darkLogoRes())

    fun resolveLogoResource(mode: DisplayMode, settings: ReaderSettings): Int? =
        resolve(mode, settings.autoLogoRes, settings.lightLogoRes, settings.darkLogoRes)

    private fun resolve(mode: DisplayMode, auto: Int?, light: Int?, dark: Int?): Int? = when (mode) {
        DisplayMode.AUTO -> auto
        DisplayMode.LIGHT -> light ?: auto
        DisplayMode.DARK -> dark ?: auto
    }
}
