/*
 * Binds the generic JSON webservice base to this app's configuration. The base URL, short code and
 * application version are read from ApplicationData on every access, while the device OS and type
 * are fixed strings.
 */
package com.e_i.presse.webservice

import com.e_i.presse.ApplicationData
import com.e_i.presse.SessionData
import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.core.webservice.JsonWebserviceBase2
import com.e_i.presse.core.webservice.JsonWebserviceParameters
import com.e_i.presse.core.webservice.WebServiceListenerBase2

abstract class JsonWebserviceBase<D, R : JsonResponseBase<D>, T : JsonParserBase<R>>
/**
 * The authentication flag is copied once at construction, so a later change to
 * SessionData.isUserAuthenticated has no effect on an instance already built.
 */
constructor( relativeUrl: String, listenerBase: WebServiceListenerBase2<D> = WebServiceListenerBase2() ) :
        JsonWebserviceBase2<D, R, T>( relativeUrl, JsonWebserviceParameters( SessionData.isUserAuthenticated ), listenerBase )
{
    override val appIdentification: String?
        get() = ApplicationData.getShortCode()

    override val webserviceBaseUrl: String?
        get() = ApplicationData.getJsonWebserviceBaseUrl()

    override val deviceOs: String
        get() = "2"

    override val deviceType: String
        get() = "3"

    override val applicationVersion: String?
        get() = ApplicationData.getApplicationVersion()
}
