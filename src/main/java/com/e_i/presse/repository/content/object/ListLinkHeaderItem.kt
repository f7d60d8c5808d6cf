package com.e_i.presse.repository.content.`object`

/**
 * A row of links to other lists, above a list.
 */
internal open class ListLinkHeaderItem(val links: List<ListLinkItem>) : ItemBase() {

    override fun equals(other: Any?): Boolean = other is ListLinkHeaderItem && links == other.links

    override fun hashCode(): Int = links.hashCode()
}
