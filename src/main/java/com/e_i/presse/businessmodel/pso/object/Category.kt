package com.e_i.presse.businessmodel.pso.`object`

import java.io.Serializable

/** A category of leisure events. */
class Category(val key: String, val label: String) : Serializable
