/*
 * Portal item for one editorial content entry, tagged with a display type, its position within a
 * block and the block's model. It also builds a tracking string from the block index and title;
 * with the default blockIndex 0 and no title, that string is "1". ContentFormat maps each format
 * to a French display label.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel

class ContentItem(skinKey: String?, val itemType: ContentItemType, val content: ContentLight,
    val contentIndexInBlock: Int = 0, val blockModel: BlockModel? = null, blockTitle: String? = null, blockIndex: Int = 0)
    : PortalItemBase(skinKey) {

    enum class ContentItemType {
        PINNED,
        HEADER,
        HIGHLIGHTED,
        EVENT_HEADER,
        EVENT_HEADER_ALT,
        TIMELINE,
        TIMELINE_FADED,
        RECORD,
        REGULAR
    }

    enum class ContentFormat {
        VIDEO, GALLERY, PODCAST, DESINFOX, LONG_FORMAT, INFOGRAPHY;

        companion object {
            /**
             * A null format falls through to the else branch and returns null.
             */
            fun getLabel(format: ContentFormat?): String? {
                return when (format) {
                    VIDEO -> "Vidéo"
                    GALLERY -> "En images"
                    PODCAST -> "Podcast"
                    DESINFOX -> "Désinfox"
                    LONG_FORMAT -> "Grand Format"
                    INFOGRAPHY -> "Infographie"
                    else -> null
                }
            }
        }
    }

    /** Block index + 1, followed by " :: " and the block title when there is one */
    val trackingDetails: String = "${blockIndex + 1}"+
            (if (blockTitle.isNullOrEmpty()) "" else " :: $blockTitle")

    /**
     * Only content is compared, so a change to itemType, index or block data alone still counts as
     * the same content.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return item is ContentItem && content == item.content
    }
}
