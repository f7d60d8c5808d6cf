package com.e_i.presse.businessmodel.pso.`object`

import java.io.Serializable

/** The image of a leisure event. */
class Image(val description: String, val imageUrl: String) : Serializable
