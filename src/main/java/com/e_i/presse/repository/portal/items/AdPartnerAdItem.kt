/*
 * Portal item whose content equality depends only on its index.
 */
package com.e_i.presse.repository.portal.items

class AdPartnerAdItem(val index: Int): PortalItemBase() {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is AdPartnerAdItem && item.index == index
    }
}
