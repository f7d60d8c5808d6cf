/*
 * Keyword identified by relativeUrl alone: equals and hashCode ignore name and section, so two
 * keywords sharing one URL count once in a HashSet.
 */
package com.e_i.presse.businessmodel.editorial

import java.io.Serializable

class Keyword(val name: String, val relativeUrl: String, val section: String?) : Serializable {
    override fun equals(other: Any?): Boolean = other is Keyword && relativeUrl == other.relativeUrl
    override fun hashCode(): Int = relativeUrl.hashCode()

    companion object {
        const val serialVersionUID = 1L
    }
}
