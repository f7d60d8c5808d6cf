/*
 * Serializable summary record for list entries, holding display fields, optional images, a nested
 * folder, reading info and a display style. As with the full content model, equality and hashing
 * use only key, so duplicates by key collapse in hashed collections. A shorter secondary
 * constructor fills the presentation fields with defaults. Because Folder holds more ContentLight
 * items, entries can nest sublists.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.navigation.Link
import java.io.Serializable
import java.util.Date

/**
 * Content light representation for all lists
 *
 */
class ContentLight constructor(
    val key: String,
    val url: String,
    val title: String,
    val headline: String?,
    val skinKey: String?,
    val text: String?,
    val image: Image?,
    val images: OptionalImages?,
    val date: Date,
    val publicationDate: Date?,
    val views: Int,
    val isRestrictedContent: Boolean,
    val displayTitle: Boolean,
    val type: ContentType,
    val mainKeyword: Keyword,
    val highlightedKeyword: Keyword?,
    val keywords: List<Keyword>?,
    val folder: Folder?,
    val readingInfo: ReadingInfo?,
    val displayStyle: DisplayStyle,
    val isOngoingLive: Boolean
) : Serializable {
    /**
     * Delegates to the primary constructor with displayTitle set to true, highlightedKeyword and
     * readingInfo set to null, and displayStyle set to DEFAULT. All other arguments pass through
     * in the same order.
     */
    constructor(
        key: String,
        url: String,
        title: String,
        headline: String?,
        skinKey: String?,
        text: String?,
        image: Image?,
        images: OptionalImages?,
        date: Date,
        publicationDate: Date?,
        views: Int,
        isRestrictedContent: Boolean,
        type: ContentType,
        mainKeyword: Keyword,
        keywords: List<Keyword>?,
        folder: Folder?,
        isOngoingLive: Boolean
    ) : this(
        key,
        url,
        title,
        headline,
        skinKey,
        text,
        image,
        images,
        date,
        publicationDate,
        views,
        isRestrictedContent,
        true,
        type,
        mainKeyword,
        null,
        keywords,
        folder,
        null,
        DisplayStyle.DEFAULT,
        isOngoingLive
    )

    enum class DisplayStyle {
        DEFAULT, ALTERNATE
    }

    /**
     * numberOfImages is stored as given and is not computed from images.size, so the two values
     * can differ.
     */
    class OptionalImages(val images: List<Image>, val numberOfImages: Int) : Serializable {
        companion object {
            private const val serialVersionUID = 3255956652651896136L
        }
    }

    /**
     * Groups child entries of the same type under one entry, with an optional link to read more.
     */
    class Folder(val items: List<ContentLight>, val readMoreUrl: String?) : Serializable {
        companion object {
            private const val serialVersionUID = 6439530712341503691L
        }
    }

    class ReadingInfo(val info: String, val link: Link?) : Serializable {
        companion object {
            private const val serialVersionUID = -8043435869162214686L
        }
    }

    /**
     * Matches by key only, and falls back to reference comparison for objects of other types.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ContentLight) {
            key == other.key
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object {
        const val serialVersionUID = 3952080084711697691L
    }


}
