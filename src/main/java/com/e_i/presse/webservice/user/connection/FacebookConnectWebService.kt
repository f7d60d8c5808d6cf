package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/** Facebook connection web service  */
class FacebookConnectWebService
/**
 * Facebook connection webservice, handles the facebook connections
 * @param tokenId
 * @param resetDevices
 */
(
        tokenId: String,
        resetDevices: Boolean) : JsonWebserviceBase<ConnectionDto, ConnectResponse, ConnectJsonParser>("gprf/oauthconnect?") {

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

    // Unlike ConnectWebservice, CGU validation is always forced to true. The token goes in "code",
    // and "type" tells the shared oauthconnect endpoint which provider issued it.
    init {
        addParameter("code", tokenId)
        addParameter("type", "FacebookMobile")
        addParameter("forceCGUValidation", java.lang.Boolean.TRUE)
        addParameter("resetdevices", java.lang.Boolean.valueOf(resetDevices))
    }
}
