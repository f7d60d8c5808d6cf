/*
 * Wraps a themed screen layout as an election portal whose identity rests on its key.
 */
package com.e_i.presse.businessmodel.editorial.layout

class ElectionPortalLayout(key: String, title: String, url: String, blocks: List<BlockLayoutBase>) : ThemedScreenLayout(key, title, url, blocks) {

    constructor(layout: ThemedScreenLayout): this(layout.key, layout.title, layout.url, layout.blocks)

    /**
     * Portals compare by key alone; any other type falls back to the parent's equality.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ElectionPortalLayout) {
            return this.key == other.key
        }
        return super.equals(other)
    }

    /**
     * All instances share one class-wide hash, which stays consistent with key-based equality.
     */
    override fun hashCode(): Int {
        return ElectionPortalLayout::class.java.hashCode()
    }
}
