/*
 * PictoLinksItem subclass whose content matches another MenuItem only when their link lists are
 * equal.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link

class MenuItem(skinKey: String?, links: List<Link>): PictoLinksItem(skinKey, links) {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is MenuItem && item.links == links
    }
}
