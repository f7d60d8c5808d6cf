/*
 * Groups titled sets of content records into one portal item that has no skin key.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link

class RecordSetsItem(
    val title: String?,
    val subTitle: String?,
    val recordSetItems: List<RecordSetItem>) : PortalItemBase() {

    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is RecordSetsItem){
        item.title == title && item.subTitle == subTitle && item.recordSetItems == recordSetItems
    } else false


    /**
     * Its equals lets the recordSetItems comparison in areContentTheSame match sets by title,
     * records and link rather than by reference.
     */
    class RecordSetItem(
        val title: String?,
        val records: List<ContentItem>,
        val moreLink: Link?) {
        override fun equals(other: Any?): Boolean = if (other is RecordSetItem) {
            other.title == title && other.records == records && other.moreLink == moreLink
        } else false
    }
}
