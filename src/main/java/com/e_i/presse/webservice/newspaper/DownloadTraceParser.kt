/*
 * Keeps the key attribute of a download element as the parser's result.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.core.webservice.XmlParserBase
import org.xml.sax.Attributes

/** Reads the tracking key of a download trace: <download key="..."/>. */
class DownloadTraceParser : XmlParserBase<String>() {
    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        // Both names are checked because, without namespace processing, SAX may fill only qName; a
        // later download element with a key overwrites the result.
        if (localName == DOWNLOAD_KEY || qName == DOWNLOAD_KEY) {
            attributes?.getValue(KEY_KEY)?.let { result = it }
        }
    }

    companion object {
        private const val DOWNLOAD_KEY = "download"
        private const val KEY_KEY = "key"
    }
}
