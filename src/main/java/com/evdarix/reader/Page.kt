package com.evdarix.reader

/**
 * A page of material.xml with the sources of its images and of its HD (PDF) page.
 */
class Page(val id: Int, val width: Int, val height: Int) {
    var thumbnailSrc: String? = null
    var ldPageSrc: String? = null
    var hdPage: HdPage? = null
}

/**
 * src is the PDF path; pageNumber the page inside it.
 */
class HdPage(val src: String, val pageNumber: Int, private val encrypted: Boolean) {
    fun isEncrypted() = encrypted
}
