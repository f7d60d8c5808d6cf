/*
 * Tablet playlist of video items, identified by its CMS URL.
 */
package com.e_i.presse.repository.portal.items

class VideoPlaylistForTabletItem(
    val cmsUrl: String?,
    contentItems: List<VideoContentItem>,
    putTopMargin: Boolean,
    putBottomMargin: Boolean)
    : CustomItem<VideoContentItem>(null, contentItems, putTopMargin, putBottomMargin) {

    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is VideoPlaylistForTabletItem){
        item.contentItems == contentItems
    } else false


    /**
     * Equality uses only cmsUrl, while areContentTheSame compares the video lists.
     */
    override fun equals(other: Any?): Boolean = other is VideoPlaylistForTabletItem && other.cmsUrl == cmsUrl
}
