/*
 * Portal item for a promotion title with an optional countdown end date.
 */
package com.e_i.presse.repository.portal.items

import java.util.Date

class PromotionItem(
    skinKey: String?,
    val title: String,
    val countDownEndDate : Date?) : PortalItemBase(skinKey) {

    override fun areContentTheSame(item: PortalItemBase): Boolean =
        if (item is PromotionItem){
            // Dates match only at the exact same instant, and two null dates match.
            item.title == title && item.countDownEndDate == countDownEndDate
        } else false


}
