/*
 * Base for an ad placement on a portal, defined by its display position and its AdType, with
 * equality based on those two values.
 */
package com.e_i.presse.businessmodel.portal.ad

import java.io.Serializable

abstract class AdElement(
    val displayPosition: Int,
    val type: AdType
) : Serializable {
    enum class AdType {
        GAM_BANNER,
        PARTNER
    }

    /**
     * Any two AdElements, whatever their subclass, are equal when position and type match; any
     * other object falls back to reference identity.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AdElement) other.displayPosition == displayPosition && other.type === type else super.equals(
            other
        )
    }

    companion object {
        private const val serialVersionUID = -3559599330797998190L
    }
}
