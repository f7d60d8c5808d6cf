package com.e_i.presse.repository.content.`object`

/**
 * The Libra Memoria (obituaries) module of an edition.
 */
class LibraMemoriaItem(val editionRelativeBaseUrl: String) : ItemBase() {

    override fun equals(other: Any?): Boolean =
        other is LibraMemoriaItem && editionRelativeBaseUrl == other.editionRelativeBaseUrl

    override fun hashCode(): Int = editionRelativeBaseUrl.hashCode()
}
