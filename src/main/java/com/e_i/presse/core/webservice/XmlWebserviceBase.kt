/*
 * The object from getParser() acts as the handler of a namespace-aware SAX parser. Any exception
 * while parsing becomes an XmlParserException for the listener, and the method returns false. On
 * success, the parser goes to handleParserSuccess and true is returned.
 */
package com.e_i.presse.core.webservice

import com.ei.utils.ThreadUtils
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.XmlParserException
import com.ei.webservice.xml.EIXmlParser
import org.xml.sax.InputSource
import javax.xml.parsers.SAXParserFactory

/**
 * An XML (e-paper) webservice: sends _wsversion, pTokenApplication and pTerminalMode with its own parameters and
 * parses the response with getParser() (SAX); handleParserSuccess gets the parser on the UI thread.
 */
abstract class XmlWebserviceBase<T : EIXmlParser>(url: String, listener: WebServiceListener) : WebService(url, listener) {

    open val webserviceBaseUrl: String get() = ""
    open val appIdentification: String get() = ""
    open val deviceType: String get() = ""
    open val webserviceVersion: String get() = ""

    override val baseUrl: String get() = webserviceBaseUrl

    abstract fun getParser(): T

    /**
     * All three are always sent, as "" unless a subclass overrides the getters.
     */
    override fun standardParameters(): List<Pair<String, String>> = listOf(
            "_wsversion" to webserviceVersion, "pTokenApplication" to appIdentification, "pTerminalMode" to deviceType)

    override fun parseResponse(`is`: InputSource?): Boolean {
        val parser = getParser()
        try {
            // A new factory and parser are made for each response.
            val factory = SAXParserFactory.newInstance().apply { isNamespaceAware = true }
            factory.newSAXParser().parse(`is`, parser)
        } catch (e: Exception) {
            notifyErrorToListener(XmlParserException(e), this)
            return false
        }
        // Checked when the block runs on the UI thread, so an interrupted service skips
        // handleParserSuccess.
        ThreadUtils.runOnUiThread { if (!isInterrupted) handleParserSuccess(parser) }
        return true
    }

    /**
     * Does nothing by default; a subclass overrides it to take the parser's result.
     */
    open fun handleParserSuccess(parser: T?) {
    }
}
