package com.e_i.presse.businessmodel

import java.io.Serializable

/** A town found by its postal code (profile form); shown by its name. */
class Town(val key: String?, val name: String?, val postalCode: String?) : Serializable {
    override fun toString(): String = name.orEmpty()
}
