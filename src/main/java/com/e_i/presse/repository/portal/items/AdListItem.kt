/*
 * Portal item holding a title, a list of ad items and an optional more link; content matches only
 * when all three are equal.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link

class AdListItem(skinKey: String?, val title: String?, val ads: List<GamAdItem>, val moreLink: Link?)
    : PortalItemBase(skinKey) {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is AdListItem && item.title == title && item.ads == ads && item.moreLink == moreLink
    }
}
