package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/** A book (section) of a PDF edition and its pages. */
class Book(val code: String, val label: String?, val imageUrl: String?, val pages: List<Page>) : Serializable
