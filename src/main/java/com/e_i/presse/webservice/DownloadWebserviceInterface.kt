package com.e_i.presse.webservice

import com.ei.webservice.exceptions.WebServiceException

/**
 * A webservice whose response is written to filePath by DownloadResponseStrategy, which reports its progress.
 */
interface DownloadWebserviceInterface {
    val filePath: String

    fun handleDownloadStart(fileSize: Long)
    fun handleDownloadUpdate(currentFileSize: Long, totalFileSize: Long)
    fun handleDownloadEnd()
    fun handleServiceFinish(errorOccurred: Boolean, error: WebServiceException?)

    /** DownloadResponseStrategy counts the bytes in Int. */
    fun handleDownloadStart(fileSize: Int) = handleDownloadStart(fileSize.toLong())
    fun handleDownloadUpdate(currentFileSize: Int, totalFileSize: Int) =
            handleDownloadUpdate(currentFileSize.toLong(), totalFileSize.toLong())
}
