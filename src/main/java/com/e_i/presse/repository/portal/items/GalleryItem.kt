/*
 * Gallery grouping of content items; it matches another GalleryItem when the child lists are
 * equal, and margin flags are ignored.
 */
package com.e_i.presse.repository.portal.items

class GalleryItem(skinKey: String?, contentItems: List<ContentItem>, putTopMargin: Boolean, putBottomMargin: Boolean)
    : CustomItem<ContentItem>(skinKey, contentItems, putTopMargin, putBottomMargin) {

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is GalleryItem && item.contentItems == contentItems
    }
}
