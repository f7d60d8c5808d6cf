package com.ei.webservice

import com.ei.webservice.exceptions.WebServiceException

/**
 * Told of a webservice's life, on the UI thread: started, then an error if one occurred, then finished.
 */
interface WebServiceListener {
    fun onServiceStarted(webService: WebService)
    fun onError(e: WebServiceException, webService: WebService)
    fun onServiceFinished(webService: WebService)
}
