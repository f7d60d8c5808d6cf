package com.e_i.presse.businessmodel.pso.`object`

import java.io.Serializable

/** A leisure event in a search result; dates is the text of its dates. */
class LeisureEventLight(
        val key: String,
        val url: String,
        val title: String,
        val description: String?,
        val image: Image?,
        val category: String,
        date: String,
        val location: String,
        val premium: Boolean
) : Serializable {
    val dates: String = date
}
