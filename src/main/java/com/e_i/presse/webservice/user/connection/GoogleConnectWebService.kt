package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/** Google connection webservice  */
class GoogleConnectWebService
/**
 * Google connection webservice , handles the google connections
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

    // Same oauthconnect endpoint as the Facebook service; only "type" differs. CGU validation is
    // always forced to true, and resetDevices is sent as a boxed Boolean.
    init {
        addParameter("code", tokenId)
        addParameter("type", "GoogleMobile")
        addParameter("forceCGUValidation", java.lang.Boolean.TRUE)
        addParameter("resetdevices", java.lang.Boolean.valueOf(resetDevices))
    }
}
