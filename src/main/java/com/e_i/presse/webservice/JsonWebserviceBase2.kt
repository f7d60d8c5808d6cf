/*
 * Fills in the client details that the core JSON web service base asks for, so concrete services
 * only give a relative URL and their response and parser types. Base URL, app short code and
 * version come from ApplicationData, and device type and OS are fixed codes.
 */
package com.e_i.presse.webservice

import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.JsonWebserviceParameters
import com.e_i.presse.core.webservice.WebServiceListenerBase2

/**
 * SessionData.isUserAuthenticated is read once, when the instance is built, so a later login or
 * logout leaves an existing instance's parameters unchanged.
 */
abstract class JsonWebserviceBase2<D, R : JsonResponseBase<D>, T : JsonParserBase<R>>(
        relativeUrl: String,
        listenerBase: WebServiceListenerBase2<D> = WebServiceListenerBase2()
) : com.e_i.presse.core.webservice.JsonWebserviceBase2<D, R, T>(relativeUrl,
        JsonWebserviceParameters(SessionData.isUserAuthenticated), listenerBase) {
    /**
     * Each read calls ApplicationData again rather than keeping a copy, unlike the authentication
     * flag, which is captured at construction.
     */
    override val webserviceBaseUrl: String?
        get() = ApplicationData.getJsonWebserviceBaseUrl()

    override val appIdentification: String?
        get() = ApplicationData.getShortCode()

    override val deviceType: String
        get() = "3"

    override val deviceOs: String
        get() = "2"

    override val applicationVersion: String?
        get() = ApplicationData.getApplicationVersion()
}
