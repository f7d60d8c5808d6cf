/*
 * Raw HTML portal item with optional height; content matches only when both html and height are
 * equal.
 */
package com.e_i.presse.repository.portal.items

class HtmlItem(skinKey: String?, val html: String, val height: Int? = null)
    : PortalItemBase(skinKey) {

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is HtmlItem && item.html == html && item.height == height
    }
}
