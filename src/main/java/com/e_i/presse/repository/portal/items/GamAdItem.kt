/*
 * Ad portal item keyed by its AdTargeting; it matches another GamAdItem when the targeting values
 * are equal.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.helpers.dfpads.AdTargeting

class GamAdItem(val targeting: AdTargeting): PortalItemBase() {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is GamAdItem && item.targeting == targeting
    }
}
