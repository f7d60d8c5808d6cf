/*
 * Portal item for one video, carrying a display type, its block position and a tracking label.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight

class VideoContentItem(
    val displayType: DisplayType,
    val content: VideoContentLight,
    val contentIndexInBlock : Int = 0,
    val blockModel : BlockModel? = null,
    blockTitle : String? = null,
    blockIndex : Int = 0
) : PortalItemBase() {

    /**
     * Index 2 with title "Top" gives "3 :: Top", and a null or empty title gives just "3".
     */
    val trackingDetails = "${blockIndex + 1}${if (blockTitle.isNullOrEmpty()) "" else " :: $blockTitle"}"

    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is VideoContentItem){
        content == item.content
    } else false

    /**
     * Equality depends on content alone, matching the content comparison.
     */
    override fun equals(other: Any?): Boolean = if (other is VideoContentItem){
        content == other.content
    } else false

    enum class DisplayType{
        FIRST,
        HEADER,
        TOP
    }

}
