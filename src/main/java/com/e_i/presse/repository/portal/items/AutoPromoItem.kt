/*
 * Portal item wrapping a list of BlocAutoRedacContent; content matches when both lists are equal
 * element by element.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent

class AutoPromoItem(val contents: List<BlocAutoRedacContent>): PortalItemBase() {
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is AutoPromoItem && contents == item.contents
    }
}
