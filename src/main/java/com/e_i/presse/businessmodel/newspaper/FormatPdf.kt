/*
 * PDF format of an edition: key, available page count, size, optional books and web URL, with
 * access flags passed to FormatBase.
 */
package com.e_i.presse.businessmodel.newspaper

class FormatPdf(isRestrictedByResource: Boolean, isUserGrantedAccess: Boolean, val key: String, val numberOfAvailablePages: Int, val size: Int, val books: List<Book>?, val webUrl: String? = null) : FormatBase(isRestrictedByResource, isUserGrantedAccess) {
    companion object {
        const val serialVersionUID = 9107608764450128936L
    }
}
