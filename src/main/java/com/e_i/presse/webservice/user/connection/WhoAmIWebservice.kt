package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Who Am I? webservice : called to check that the connection is valid
 */
class WhoAmIWebservice : JsonWebserviceBase<ConnectionDto, ConnectResponse, ConnectJsonParser>("gprf/whoami?") {

    /**
     * Get this parser instance
     * @return this ConnectJsonParser instance
     */
    override fun getParser(): ConnectJsonParser {
        // Shares the connection parser, so the reply is read as a ConnectionDto.
        return ConnectJsonParser()
    }
}
