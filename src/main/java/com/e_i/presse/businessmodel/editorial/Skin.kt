/*
 * Describes a themed skin: titles, a promotion window, colour and picto theme entries, CSS and an
 * optional menu of links.
 */
package com.e_i.presse.businessmodel.editorial

import com.e_i.presse.businessmodel.navigation.Link
import java.util.Date

class Skin(
        val key: String,
        val title: String,
        val shortTitle: String,
        val promotion: Promotion,
        val keywordUrl: String?,
        val colors: List<ThemeItem>,
        val picto: ThemeItem,
        val backgroundImage: ThemeItem?,
        val css: String,
        val menuStartDate: Date?,
        val countDownEndDate: Date?,
        val menu: List<Link>?) {

    /**
     * Promotion state with an enabled flag and optional start and countdown end dates.
     */
    class Promotion(
            val isEnabled: Boolean,
            val startDate: Date?,
            val countDownEndDate: Date?)

    /**
     * Named theme value with separate light and dark variants.
     */
    class ThemeItem(val name: String, val light: String, val dark: String)
}
