/*
 * Strips cookies from every request handled after one whose response reports a DISCONNECTED user
 * state; the switch is held per instance and is never reset.
 */
package com.e_i.presse.webservice.user.logout

import com.e_i.presse.utils.CookieUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CustomInterceptor : Interceptor
{
    private var cookiesRemoved = false

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response
    {
        var request: Request = chain.request()
        // The request whose response first reports DISCONNECTED was still sent with its cookies;
        // only later requests are stripped.
        if (cookiesRemoved)
        {
            request = CookieUtils.removeCookiesFromRequest(request)!!
        }
        val response = chain.proceed(request)
        val userState = CookieUtils.getUserStateFromResponseHeader(response)
        if (userState == CookieUtils.UserState.DISCONNECTED)
        {
            cookiesRemoved = true
        }
        return response
    }

}
