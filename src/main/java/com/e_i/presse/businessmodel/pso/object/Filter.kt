package com.e_i.presse.businessmodel.pso.`object`

import java.io.Serializable

/** A filter link of a leisure event (its category, place...): a search by url. */
class Filter(val label: String, val url: String) : Serializable
