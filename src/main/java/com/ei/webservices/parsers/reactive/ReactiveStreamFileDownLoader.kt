package com.ei.webservices.parsers.reactive

import android.net.Uri

/** Receives the content URI of a file that a webservice downloaded (see FileDownloadUtils.convertFile). */
fun interface ReactiveStreamFileDownLoader {
    fun parseWebServiceResponse(uri: Uri, mimeType: String)
}
