package com.e_i.presse.webservice

import com.ei.webservice.WebService

/** Cancels a download: interrupts its webservice, if one is running. */
open class DownloadCanceller {
    var webService: WebService? = null

    open fun cancelDownload() {
        webService?.interrupt()
    }
}
