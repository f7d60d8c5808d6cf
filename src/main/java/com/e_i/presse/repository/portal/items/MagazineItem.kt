/*
 * Magazine grouping of content items; it matches another MagazineItem when the child lists are
 * equal, and margin flags are ignored.
 */
package com.e_i.presse.repository.portal.items

class MagazineItem(skinKey: String?, contentItems: List<ContentItem>, putTopMargin: Boolean, putBottomMargin: Boolean)
    : CustomItem<ContentItem>(skinKey, contentItems, putTopMargin, putBottomMargin) {

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is MagazineItem && item.contentItems == contentItems
    }
}
