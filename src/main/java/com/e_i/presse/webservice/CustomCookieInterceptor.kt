package com.e_i.presse.webservice

import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.utils.CookieUtils
import com.e_i.presse.utils.CookieUtils.UserState
import com.e_i.presse.utils.DeviceUtils
import com.ei.utils.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Updates the session authentication state from the user state carried by each response's headers,
 * and clears the current user when the response reports that the user is disconnected.
 */
class CustomCookieInterceptor : Interceptor
{
    override fun intercept( chain: Interceptor.Chain ): Response
    {
        val response = chain.proceed( chain.request() )

        val userState = CookieUtils.getUserStateFromResponseHeader( response )
        // An UNKNOWN state leaves the session flag and the current user untouched.
        if( userState != UserState.UNKNOWN )
        {
            val isUserConnected = userState == UserState.AUTHENTICATED
            Log.v( "isUserAuthenticated: $isUserConnected" )
            SessionData.isUserAuthenticated = isUserConnected
            // Runs only while a current user is set, so repeated disconnected responses trigger
            // the disconnection handling once.
            if( userState == UserState.DISCONNECTED && BaseApplication.application.userRepository.getCurrentUserValue() != null )
            {
                DeviceUtils.handleUserDisconnection()
                SessionData.isUserAuthenticated = false
                BaseApplication.application.userRepository.setCurrentUser( null )
            }
        }

        return response
    }
}
