package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/** An edition (product) of the newspaper; two editions are the same when their codes are. */
class Edition(val code: String, val label: String?) : Serializable {
    override fun equals(other: Any?): Boolean = other is Edition && code == other.code
    override fun hashCode(): Int = code.hashCode()
}
