/*
 * Stateless item whose content check returns true for any other item.
 */
package com.e_i.presse.repository.portal.items

class KioskPromoItem: PortalItemBase() {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return true
    }
}
