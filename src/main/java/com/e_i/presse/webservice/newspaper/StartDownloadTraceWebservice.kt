/*
 * Announces the start of a dated edition download by sending start set to 1 and the edition's key,
 * then hands the parsed tracking key back to the listener.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.webservice.XmlWebserviceBase
import com.ei.webservice.WebServiceListener

class StartDownloadTraceWebservice(datedEditionKey: String, listener: Listener): XmlWebserviceBase<DownloadTraceParser>(
        "Code_WS=WS_GJNU_Package", listener) {

    init {
        addParameter("start", "1")
        addParameter("key", datedEditionKey)
    }

    override fun getParser() = DownloadTraceParser()

    /**
     * The key is delivered only when the listener implements Listener and a parser exists. A null
     * parser result throws at the non-null assertion.
     */
    override fun handleParserSuccess(parser: DownloadTraceParser?) {
        val listener = wsListener
        if (listener is Listener && parser != null) {
            listener.downloadTraceParsed(parser.result!!)
        }
    }

    interface Listener : WebServiceListener {
        fun downloadTraceParsed(trackingKey: String)
    }
}
