package com.e_i.presse.core.webservice

import com.ei.webservices.WebServiceResponse

/**
 * The envelope every JSON webservice answers with: {"returnCode":0,"message":null,"available":N,"result":PAYLOAD}.
 * A returnCode other than 0 is an error, told with its message.
 */
open class JsonResponseBase<D> : WebServiceResponse() {
    var returnCode: Int = 0
    var message: String? = null
    var available: Int = 0
    var result: D? = null
}
