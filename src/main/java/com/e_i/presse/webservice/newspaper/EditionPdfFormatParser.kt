/*
 * Builds a DatedEdition with a PDF format from a SAX stream by keeping attribute values in fields
 * as elements open and building objects as they close. startElement records the product, universe
 * and dated product attributes, starts a new page list for each book and appends each page to the
 * current list. endElement turns a finished book into a Book and, when the dated product closes,
 * sets the result. Nothing resets books or the other fields, so an instance holds the state of a
 * single parse. The product and universe elements must be opened before the dated product closes,
 * or no result is set.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.Book
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.businessmodel.newspaper.FormatPdf
import com.e_i.presse.businessmodel.newspaper.Page
import com.e_i.presse.businessmodel.newspaper.Universe
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.core.webservice.XmlParserBase
import org.xml.sax.Attributes
import java.util.Date

class EditionPdfFormatParser: XmlParserBase<DatedEdition>() {

    private var edition: Edition? = null
    private var universe: Universe? = null
    private var publicationDate: Date? = null
    private var endOfAvailabilityDate: Date? = null
    private var versionDate: Date? = null
    private var imageUrl: String? = null
    private var isRestrictedByResource: Boolean = false
    private var isUserGrantedAccess: Boolean = false
    private var key: String? = null
    private var numberOfPages: Int = 0
    private var numberOfAvailablePages: Int = 0
    /**
     * Pages of the book currently open. It is replaced by a fresh list at each book start, so
     * every finished Book keeps its own list, and pages met before any book land in this initial
     * list.
     */
    private var pages: MutableList<Page> = arrayListOf()
    private var size: Int = 0
    /**
     * Finished books in document order; their count also numbers books that lack a code.
     */
    private var books = mutableListOf<Book>()
    /**
     * Holds the code of the book currently open until its end tag builds the Book.
     */
    private var bookCode: String? = null
    private var bookLabel: String? = null
    private var bookImageUrl: String? = null
    private var bookIsRestrictedByResource: Boolean = false
    private var bookIsUserGrantedAccess: Boolean = false

    companion object {
        private const val EDITION_KEY = "product"
        private const val EDITION_CODE_KEY = "code"
        private const val EDITION_LABEL_KEY = "label"

        private const val UNIVERSE_KEY = "universe"
        private const val UNIVERSE_CODE_KEY = "code"
        private const val UNIVERSE_LABEL_KEY = "label"

        private const val DATED_EDITION_KEY = "datedproduct"
        private const val DATED_EDITION_DATE_KEY = "date"
        private const val DATED_EDITION_END_DATE_KEY = "end"
        private const val DATED_EDITION_VERSION_KEY = "version"
        private const val DATED_EDITION_IMAGE_KEY = "image"
        private const val DATED_EDITION_IS_SECURED_KEY = "secured"
        private const val DATED_EDITION_USER_IS_ALLOWED_KEY = "allowed"
        private const val DATED_EDITION_KEY_KEY = "key"
        private const val DATED_EDITION_NUMBER_OF_PAGES_KEY = "pages"
        private const val DATED_EDITION_NUMBER_OF_AVAILABLE_PAGES_KEY = "completepages"
        private const val DATED_EDITION_FILE_SIZE_KEY = "size"

        private const val BOOK_KEY = "book"
        private const val BOOK_PREFIX_KEY = "B_"
        private const val BOOK_CODE_KEY = "code"
        private const val BOOK_LABEL_KEY = "label"
        private const val BOOK_IMAGE_KEY = "image"
        private const val BOOK_IS_SECURED_KEY = "allowed"
        private const val BOOK_USER_IS_ALLOWED_KEY = "secured"

        private const val PAGE_KEY = "page"
        private const val PAGE_PREFIX_KEY = "P_"
        private const val PAGE_CODE_KEY = "code"
        private const val PAGE_LABEL_KEY = "label"
        private const val PAGE_IMAGE_KEY = "image"
        private const val PAGE_POSITION_IN_NEWSPAPER_KEY = "position"
        private const val PAGE_CONTAINS_FILE_KEY = "file"
    }

    /**
     * Dispatches on the local name only. The base call runs first, and elements without attributes
     * or a local name are ignored.
     */
    override fun startElement(nsi: String?, ln: String?, qn: String?, atts: Attributes?) {
        super.startElement(nsi, ln, qn, atts)
        if (atts == null) return
        if (ln == null) return
        when (ln) {
            EDITION_KEY -> {
                val code = atts.getValue(EDITION_CODE_KEY)
                val label = atts.getValue(EDITION_LABEL_KEY)
                edition = Edition(code, label)
            }
            UNIVERSE_KEY -> {
                val code = atts.getValue(UNIVERSE_CODE_KEY)
                val label = atts.getValue(UNIVERSE_LABEL_KEY)
                universe = Universe(code, label)
            }
            BOOK_KEY -> {
                bookCode = atts.getValue(BOOK_CODE_KEY)
                bookLabel = atts.getValue(BOOK_LABEL_KEY)
                bookImageUrl = convertImageUrl(atts.getValue(BOOK_IMAGE_KEY))
                bookIsRestrictedByResource = atts.getValue(BOOK_IS_SECURED_KEY).toBoolean()
                bookIsUserGrantedAccess = atts.getValue(BOOK_USER_IS_ALLOWED_KEY).toBoolean()
                // Starting a new list instead of clearing the old one leaves the pages of books
                // already added intact.
                pages = arrayListOf()
            }
            PAGE_KEY -> {
                val position = atts.getValue(PAGE_POSITION_IN_NEWSPAPER_KEY).toInt()
                val code = atts.getValue(PAGE_CODE_KEY)
                val label = atts.getValue(PAGE_LABEL_KEY)
                val image = convertImageUrl(atts.getValue(PAGE_IMAGE_KEY))
                val isFile = atts.getValue(PAGE_CONTAINS_FILE_KEY).toBoolean()
                // An empty or missing code is replaced by the page prefix and the page's one-based
                // index in the current list, so a code-less third page becomes P_3.
                pages.add(Page(position,
                        if (code.isNullOrEmpty()) "$PAGE_PREFIX_KEY${pages.size + 1}" else code,
                        label, isFile, image))
            }
            // The date is read with parseDate, while end and version use parseDateWithTime. A
            // missing or non-numeric pages, completepages or size attribute makes toInt throw and
            // stops the parse.
            DATED_EDITION_KEY -> {
                val date = atts.getValue(DATED_EDITION_DATE_KEY)
                publicationDate = ParserUtils.parseDate(date)
                val end = atts.getValue(DATED_EDITION_END_DATE_KEY)
                endOfAvailabilityDate = ParserUtils.parseDateWithTime(end)
                val version = atts.getValue(DATED_EDITION_VERSION_KEY)
                versionDate = ParserUtils.parseDateWithTime(version)
                key = atts.getValue(DATED_EDITION_KEY_KEY)
                isRestrictedByResource = atts.getValue(DATED_EDITION_IS_SECURED_KEY).toBoolean()
                isUserGrantedAccess = atts.getValue(DATED_EDITION_USER_IS_ALLOWED_KEY).toBoolean()
                imageUrl = convertImageUrl(atts.getValue(DATED_EDITION_IMAGE_KEY))
                val numberOfPagesValue = atts.getValue(DATED_EDITION_NUMBER_OF_PAGES_KEY)
                val numberOfAvailablePagesValue = atts.getValue(DATED_EDITION_NUMBER_OF_AVAILABLE_PAGES_KEY)
                this.numberOfPages = numberOfPagesValue.toInt()
                this.numberOfAvailablePages = numberOfAvailablePagesValue.toInt()
                size = atts.getValue(DATED_EDITION_FILE_SIZE_KEY).toInt()
            }
        }
    }

    /**
     * On a book end, the collected attributes become a Book. On a dated product end, the result is
     * set only when key, publication date, universe and edition are all present; otherwise it is
     * left untouched.
     */
    override fun endElement(nsi: String?, ln: String?, qn: String?) {
        super.endElement(nsi, ln, qn)
        if (ln == null) return

        when (ln) {
            BOOK_KEY -> {
                // bookCode is overwritten at each book start, so the fallback applies per book:
                // with two books already added, a code-less book gets B_3.
                if (bookCode.isNullOrEmpty()) {
                    bookCode = "$BOOK_PREFIX_KEY${books.size + 1}"
                }
                books.add(Book(bookCode!!, bookLabel, bookImageUrl, pages))
            }
            DATED_EDITION_KEY -> {
                if (key == null) return
                if (publicationDate != null) {
                    if (universe != null) {
                        if (edition != null) {
                            // The format takes the available page count, the file size and the
                            // whole books list gathered so far.
                            result = DatedEdition(publicationDate!!, endOfAvailabilityDate, versionDate, imageUrl,
                                    universe!!, edition!!, FormatPdf(isRestrictedByResource, isUserGrantedAccess, key!!,
                                    numberOfAvailablePages, size, books))
                        }
                    }
                }
            }
        }
    }

    private fun convertImageUrl(imageUrl: String?): String? {
        return imageUrl?.replace("http://", "https://")
    }

    /**
     * Only the exact string "1" counts as true; null, "0", "true" and anything else give false.
     */
    private fun String?.toBoolean(): Boolean = this == "1"
}
