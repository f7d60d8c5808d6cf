package com.e_i.presse.businessmodel.editorial.layout

/** A themed screen (list by blocks) and the blocks it shows. */
open class ThemedScreenLayout(val key: String, val title: String, val url: String, blocks: List<BlockLayoutBase>) : ScreenLayout(blocks) {
    override fun equals(other: Any?): Boolean = other is ThemedScreenLayout && key == other.key
    override fun hashCode(): Int = key.hashCode()
}
