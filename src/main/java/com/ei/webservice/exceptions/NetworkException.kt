package com.ei.webservice.exceptions

/** The server answered with an HTTP error status (httpCode). */
class NetworkException(val httpCode: Int, message: String?) : WebServiceException(message, null, httpCode)
