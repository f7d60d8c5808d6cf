package com.ei.webservice

/**
 * A webservice whose response is JSON.
 */
abstract class JsonWebService(relativeUrl: String, listener: WebServiceListener?) : WebService(relativeUrl, listener)
