/*
 * Immutable toolbar data: product title, subtitle, logo URL and three logo drawables, read through
 * getter functions. DisplayModeResolver picks among the drawables.
 */
package state

import androidx.annotation.DrawableRes

/**
 * What the toolbar shows for the current article.
 */
class ArticleState(
    private val title: String?,
    private val subtitle: String?,
    private val logoUrl: String? = null,
    @DrawableRes private val autoLogoRes: Int? = null,
    @DrawableRes private val lightLogoRes: Int? = null,
    @DrawableRes private val darkLogoRes: Int? = null
) {
    fun title() = title
    fun subtitle() = subtitle
    fun logoUrl() = logoUrl
    fun autoLogoRes() = autoLogoRes
    fun lightLogoRes() = lightLogoRes
    fun darkLogoRes() = darkLogoRes
}
