package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/** A universe of the kiosk (a family of editions). */
data class Universe(val code: String, val label: String) : Serializable
