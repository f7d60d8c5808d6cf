package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/** Connection webservice for id/pwd connections  */
class ConnectWebservice
/**
 * Connection webservice, handle the id/pwd connections
 * @param username
 * @param password
 * @param resetDevices
 * @param validateCGU
 */
(
        username: String?,
        password: String?,
        resetDevices: Boolean,
        validateCGU: Boolean) : JsonWebserviceBase<ConnectionDto, ConnectResponse, ConnectJsonParser>("gprf/connect?") {


    // Keys are the server's parameter names; the username is sent under "email". Null username or
    // password values are handed to addParameter unchanged.
    init {
        addParameter("email", username)
        addParameter("password", password)
        // Unlike the OAuth services, CGU validation here follows the caller's flag instead of
        // always being true.
        addParameter("forceCGUValidation", validateCGU)
        addParameter("resetdevices", resetDevices)
    }

    /**
     * Get this parser instance
     * @return this ConnectJsonParser instance
     */
    override fun getParser(): ConnectJsonParser {
        return ConnectJsonParser()
    }

    /** Get the HTTP method for this webservice  */
    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }
}
