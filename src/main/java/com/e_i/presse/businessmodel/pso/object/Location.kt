package com.e_i.presse.businessmodel.pso.`object`

import java.io.Serializable

/** A place where leisure events are searched. */
class Location(val key: String, val code: String?, val label: String) : Serializable {
    override fun toString(): String = label
}
