package com.ei.webservice.exceptions

/**
 * A webservice failure. returnCode is the code the server answered with (0 when there is none).
 */
open class WebServiceException @JvmOverloads constructor(
        message: String?, cause: Throwable? = null, val returnCode: Int = 0) : Exception(message, cause) {
    constructor(message: String?, returnCode: Int) : this(message, null, returnCode)
    constructor(cause: Throwable) : this(cause.message, cause)
}
