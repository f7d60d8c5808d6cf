package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/**
 * A block shown as a media gallery: its contents in a carousel.
 */
class MediaGalleryItem(val contents: List<ContentLight>) : CustomBlockItem(contents) {

    override fun equals(other: Any?): Boolean = other is MediaGalleryItem && contents == other.contents

    override fun hashCode(): Int = contents.hashCode()
}
