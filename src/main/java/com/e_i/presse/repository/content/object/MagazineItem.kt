package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/**
 * A block shown as a magazine: its contents side by side.
 */
class MagazineItem(val contents: List<ContentLight>) : CustomBlockItem(contents) {

    override fun equals(other: Any?): Boolean = other is MagazineItem && contents == other.contents

    override fun hashCode(): Int = contents.hashCode()
}
