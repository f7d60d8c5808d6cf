package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent

/**
 * The auto-redac (generic) module, one or several promoted contents.
 */
class BlocAutoRedacItem(val contents: List<BlocAutoRedacContent>) : ItemBase() {

    override fun equals(other: Any?): Boolean = other is BlocAutoRedacItem && contents == other.contents

    override fun hashCode(): Int = contents.hashCode()
}
