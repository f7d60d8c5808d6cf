/*
 * Holds one Taboola ad slot in a content list. The widget index, homepage flag and relative page
 * URL are fixed at construction, and the loaded flag is the only state that changes, through
 * setHasLoaded.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.helpers.taboola.TaboolaItem

class TaboolaAdItem(
    private val widgetIndex: Int,
    private val isHomepage: Boolean,
    private val relativePageUrl: String
): ItemBase(), TaboolaItem {

    // region attributes

    private var loaded: Boolean = false

    // endregion

    override fun isFeed(): Boolean = false

    /**
     * Two items match when index, loaded flag and homepage flag are equal. The URL is not
     * compared, and calling setHasLoaded can change the result.
     */
    override fun equals (other: Any?): Boolean {
        (other as? TaboolaAdItem)?.let {
            return (
                 it.index() == index() &&
                 it.hasLoaded() == hasLoaded() &&
                 it.isHomePage() == isHomePage()
            )
        }
        return super.equals(other)
    }

    override fun hasLoaded(): Boolean {
        return loaded
    }

    override fun index(): Int {
        return widgetIndex
    }

    override fun isHomePage(): Boolean {
        return isHomepage
    }

    override fun relativePageUrl(): String {
        return relativePageUrl
    }

    override fun setHasLoaded(hasLoaded: Boolean) {
        loaded = hasLoaded
    }
}
