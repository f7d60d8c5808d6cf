/*
 * Builds the description of a paged document from SAX callbacks and keeps its title, issue date,
 * key source, reading direction, page sources and boxes paths in mutable fields. startElement and
 * endElement keep a count of open elements per local name in mIn, and every handler asks inElement
 * for those counts to decide where a tag or text chunk belongs. A page tag inside data creates a
 * Page that becomes mCurrentPage, and its child tags fill that page's sources. The fields are
 * complete only after endDocument, which also reverses the page list for reversed navigation.
 */
package com.evdarix.reader

import com.evdarix.onereader.data.product.PageDirection
import java.util.Hashtable
import java.util.LinkedHashMap
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class XmlPdfMaterialParser : DefaultHandler() {
    var title: String? = null
    var issueYear: Int? = null
    var issueMonth: Int? = null
    var issueDay: Int? = null
    private var keySrc: String? = null
    var isPreview: Boolean? = null

    /**
     * Stays null unless a navigation tag with direction reverse is seen, so only that case changes
     * the page order.
     */
    var navigationDirection: PageDirection? = null

    private var mCurrentPage: Page? = null
    private val TAG = XmlPdfMaterialParser::class.java.name
    // Nesting depth of each currently open element, keyed by local name
    private val mIn = Hashtable<String, Int>()

    /**
     * Maps each page id to its boxes attribute in the order the pages appear; pages without the
     * attribute get no entry.
     */
    val boxesPath: MutableMap<Int, String> = LinkedHashMap()

    var mPages = ArrayList<Page>()

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // Text counts only while exactly one document element is open, and the first matching
        // field tag in this chain takes it.
        if (inElement("document") == 1) {
            // Builds a string from the whole buffer and cuts out just the range this callback
            // covers.
            val strValue = String(ch).substring(start, start + length)
            if (inElement("title") == 1) {
                // SAX may deliver text in several chunks; the chunks of the title are joined.
                title = (title ?: "") + strValue
            } else if (inElement("issueyear") == 1) {
                // Digits that arrive in chunks are appended to the value so far, so 1 then 2 gives
                // 12.
                issueYear = Integer.valueOf((issueYear?.toString() ?: "") + strValue)
            } else if (inElement("issuemonth") == 1) {
                try {
                    issueMonth = Integer.valueOf((issueMonth?.toString() ?: "") + strValue)
                } catch (nfe: NumberFormatException) {
                    // Text that is not a number sets the month to 0.
                    issueMonth = 0
                }

            } else if (inElement("issueday") == 1) {
                try {
                    issueDay = Integer.valueOf((issueDay?.toString() ?: "") + strValue)
                } catch (nfe: NumberFormatException) {
                    // Text that is not a number sets the day to 1.
                    issueDay = 1
                }

            } else if (inElement("keysrc") == 1) {
                keySrc = (keySrc ?: "") + strValue
            } else if (inElement("ispreview") == 1) {
                // Only the number 1 marks the material as a preview; any other number gives false.
                isPreview = strValue.toInt() == 1
            }
        }
    }

    override fun endDocument() {
        if (navigationDirection == PageDirection.RIGHT_TO_LEFT) {
            // Pages are stored in document order, so for right-to-left reading pages 1, 2, 3
            // become 3, 2, 1.
            mPages.reverse()
        }
    }

    override fun endElement(namespaceURI: String?, localName: String, qName: String?) {
        if (mIn.containsKey(localName)) {
            val `val` = mIn[localName]!!
            // Removing the name at depth 1 lets inElement report 0 once the last element with that
            // name closes.
            if (`val` <= 1) {
                mIn.remove(localName)
            } else {
                mIn[localName] = mIn[localName]!! - 1
            }
        }
    }

    override fun startElement(namespaceURI: String?, localName: String, qName: String?, atts: Attributes) {
        // Nested tags with the same name raise the count, so a page inside a page gives 2 and
        // fails every ==1 check.
        val newVal = if (mIn.containsKey(localName)) mIn[localName]!! + 1 else 1
        mIn[localName] = newVal

        // While a data element is open the navigation tag is never examined, because this branch
        // is taken first.
        if (inElement("data") == 1) {
            if (localName == "page") {
                val idPage = atts.getValue("", "id").toInt()
                val pageWidth = atts.getValue("", "width").toInt()
                val pageHeight = atts.getValue("", "height").toInt()
                mCurrentPage = Page(idPage, pageWidth, pageHeight)

                val boxesPath = atts.getValue("boxes")
                if (boxesPath != null) {
                    this@XmlPdfMaterialParser.boxesPath[idPage] = boxesPath
                }
                // The page is listed at once, and later child tags change it through mCurrentPage.
                mPages.add(mCurrentPage!!)
            } else if (mCurrentPage != null) {
                // mCurrentPage still points at the last page after that page closes; this check
                // stops child tags outside a page from changing it.
                if (inElement("page") == 1) {

                    when (localName) {
                        "thumbnail" -> mCurrentPage!!.thumbnailSrc = atts.getValue("", "src")
                        "ldpage" -> mCurrentPage!!.ldPageSrc = atts.getValue("", "src")
                        "hdpage" -> {
                            val hdSrc = atts.getValue("", "src")
                            val hdSrcPath = formatHdSrcPath(hdSrc)
                            val hdPageNumber = getHdPageNumberFromSrcPath(hdSrc)
                            // Only the values 1 or true mark the page as encrypted.
                            val encryptionRequired = atts.getValue("", "encrypted") != null && (atts.getValue("", "encrypted") == "1" || atts.getValue("", "encrypted") == "true")

                            mCurrentPage!!.hdPage = HdPage(hdSrcPath, hdPageNumber, encryptionRequired)
                        }
                    }
                }
            }
        } else if (inElement("document") == 1) {
            if (localName == "navigation") {
                val direction = atts.getValue("", "direction")
                if (direction != null && direction == "reverse") {
                    navigationDirection = PageDirection.RIGHT_TO_LEFT
                }
            }
        }
    }

    /**
     * Drops everything from the first # on, so book.pdf#4 becomes book.pdf; a missing src throws
     * NullPointerException.
     */
    private fun formatHdSrcPath(hdSrcPage: String?): String {
        if (hdSrcPage != null) {
            var ret = hdSrcPage
            if (hdSrcPage.contains("#")) {
                ret = hdSrcPage.substring(0, hdSrcPage.indexOf("#"))
            }
            return ret

        } else {
            throw NullPointerException("hd Src Page not valid")
        }
    }

    /**
     * Reads the number after the first #, so book.pdf#4 gives 4; a null src, a src without # or
     * non-numeric text gives 1.
     */
    private fun getHdPageNumberFromSrcPath(hdSrcPage: String?): Int {
        var ret: Int? = null
        if (hdSrcPage != null) {
            try {
                val startIndex = hdSrcPage.indexOf("#")
                if (startIndex >= 0) {
                    ret = hdSrcPage.substring(startIndex + 1, hdSrcPage.length).toInt()
                }
            } catch (nfe: NumberFormatException) {
            }
        }

        if (ret != null) {
            return ret
        } else {
            //the parsing failed, return a default value
            return 1
        }
    }

    /**
     * Returns how many elements with this local name are open, or 0 when none are.
     */
    private fun inElement(name: String): Int {

        return if (mIn.containsKey(name)) {
            mIn[name]!!
        } else 0
    }
}
