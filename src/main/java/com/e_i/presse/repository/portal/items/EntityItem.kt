/*
 * Portal item listing entities under an optional title and background image, with an optional more
 * link.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity

class EntityItem(skinKey: String?, val title: String?, val backgroundImageUrl: String?,
                 val entities: List<Entity>, val moreLink: Link?)
    : PortalItemBase(skinKey) {
    /**
     * All displayed fields, including the background image URL, must match for same content.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is EntityItem && item.title == title && item.backgroundImageUrl == backgroundImageUrl
                && item.entities == entities && item.moreLink == moreLink
    }
}
