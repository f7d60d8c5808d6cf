package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/** A page of a PDF edition; isFile tells whether its PDF can be downloaded. */
class Page(val position: Int, val code: String, val label: String?, val isFile: Boolean, val imageUrl: String?) : Serializable
