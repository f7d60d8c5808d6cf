/*
 * Reports the end of a download by sending its key as the download parameter to the package
 * service. It ignores whatever DownloadTraceParser returns.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.webservice.XmlWebserviceBase
import com.ei.webservice.WebServiceListener

class EndDownloadTraceWebservice(downloadKey: String, listener: WebServiceListener)
    : XmlWebserviceBase<DownloadTraceParser>("Code_WS=WS_GJNU_Package", listener) {

    init {
        addParameter("download", downloadKey)
    }

    override fun getParser() = DownloadTraceParser()

    override fun handleParserSuccess(parser: DownloadTraceParser?) {
        // Nothing to do
    }
}
