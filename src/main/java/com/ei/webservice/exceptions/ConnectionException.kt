package com.ei.webservice.exceptions

/** The server could not be reached, or the connection broke. */
class ConnectionException(cause: Throwable) : WebServiceException(cause)
