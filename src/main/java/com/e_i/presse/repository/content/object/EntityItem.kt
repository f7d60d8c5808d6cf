package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.EntityInfos

/**
 * The header of a list by entity: the entity's card.
 */
class EntityItem(val content: EntityInfos) : ItemBase() {

    override fun equals(other: Any?): Boolean = other is EntityItem && content == other.content

    override fun hashCode(): Int = content.hashCode()
}
