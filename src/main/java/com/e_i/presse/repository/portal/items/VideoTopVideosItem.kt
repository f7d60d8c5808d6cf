/*
 * Groups top video items into one custom item, compared by its video list.
 */
package com.e_i.presse.repository.portal.items

class VideoTopVideosItem(
    contentItems: List<VideoContentItem>,
    putTopMargin: Boolean,
    putBottomMargin: Boolean)
    : CustomItem<VideoContentItem>(null, contentItems, putTopMargin, putBottomMargin) {

    /**
     * Content matches when both video lists hold equal items in the same order.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is VideoTopVideosItem){
        item.contentItems == contentItems
    } else false
}
