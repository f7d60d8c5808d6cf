/*
 * Call-to-action portal item with title, description and links; content matches only when all
 * three are equal.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link

class CtaItem(skinKey: String?, val title: String, val description: String, val links: List<Link>)
    : PortalItemBase(skinKey) {

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is CtaItem && item.title == title && item.description == description && item.links == links
    }
}
