/*
 * Requests the detail of one dated edition by key from the WS_GJNU_Package XML service, with start
 * set to 0. It builds a new EditionPdfFormatParser for each response and passes the parsed
 * DatedEdition to a Listener.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.webservice.XmlWebserviceBase
import com.ei.webservice.WebServiceListener

/**
 * Service to retrieve edition detail
 */
class EditionPdfDetailWebservice(datedEditionKey: String,
                                 listener: Listener) : XmlWebserviceBase<EditionPdfFormatParser>("Code_WS=WS_GJNU_Package", listener) {

    override fun getParser(): EditionPdfFormatParser
        {
            return EditionPdfFormatParser()
        }

    /**
     * The parser's result is cast to DatedEdition, so a result of any other type throws; nothing
     * is sent when the listener is not a Listener or the parser is null.
     */
    override fun handleParserSuccess(parser: EditionPdfFormatParser?) {
        if (wsListener is Listener && parser != null) {
            (wsListener as Listener).editionDetailParsed(parser.result as DatedEdition)
        }
    }

    init {
        addParameter("key", datedEditionKey)
        addParameter("start", "0")
    }

    interface Listener : WebServiceListener {
        fun editionDetailParsed(datedEdition: DatedEdition)
    }
}
