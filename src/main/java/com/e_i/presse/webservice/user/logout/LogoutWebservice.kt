/*
 * Calls the website logout endpoint with GET and without requiring authentication, and
 * parseResponse returns true without reading its input.
 */
package com.e_i.presse.webservice.user.logout

import com.e_i.presse.ApplicationData
import com.ei.webservice.WebService
import okhttp3.OkHttpClient
import org.xml.sax.InputSource

/**
 * Logout webservice: once the server reports the user as disconnected, its client stops sending cookies.
 */
class LogoutWebservice(listener: LogoutWebServiceListener) : WebService("/e-services/logout", listener)
{
    override fun parseResponse(`is`: InputSource?): Boolean = true

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.GET

    override fun getOkhttpClient(): OkHttpClient
    {
        // Each getOkhttpClient call attaches a new CustomInterceptor, so the cookie-stripping
        // state starts fresh for every client built here.
        return super.getOkhttpClient().newBuilder().addNetworkInterceptor(CustomInterceptor()).build()
    }

    override val baseUrl: String get() = ApplicationData.getWebsiteWebserviceBaseUrl()

    override fun needsAuthentication(): Boolean = false
}
