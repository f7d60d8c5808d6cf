package com.e_i.presse.helpers.taboola

/**
 * A Taboola slot of a list, loaded one at a time by TaboolaLoaderHelper.
 */
interface TaboolaItem {
    fun index(): Int
    fun isFeed(): Boolean
    fun isHomePage(): Boolean
    fun relativePageUrl(): String
    fun hasLoaded(): Boolean
    fun setHasLoaded(hasLoaded: Boolean)
}
