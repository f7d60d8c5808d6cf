package com.e_i.presse.utils

import com.e_i.presse.ApplicationData
import com.ei.utils.EiCookieManager

object DeviceUtils {
    /**
     * Indique si l'utilisateur est actuellement considéré comme connecté ou non.
     * S'il a un cookie d'identification avec une valeur non vide, il est connecté, sinon il ne l'est pas.
     */
    val isUserConnected: Boolean
        get() {
            // Only cookies for the JSON webservice url are read; UNKNOWN and DISCONNECTED both
            // give false.
            val cookies = EiCookieManager.getCookies(ApplicationData.getJsonWebserviceBaseUrl())
            if (cookies != null && cookies.isNotEmpty()) {
                val userState = CookieUtils.getUserStateFromRequestHeader(cookies)
                return userState == CookieUtils.UserState.AUTHENTICATED
            }
            return false
        }

    /**
     * Handle user disconnection by removing the cookies.
     */
    fun handleUserDisconnection(){
        try{
            // Cookies for every url are removed, but only when the webservice url has some; any
            // exception is ignored so this never throws.
            val cookies = EiCookieManager.getCookies(ApplicationData.getJsonWebserviceBaseUrl())
            if(cookies != null && cookies.isNotEmpty()){
                // supprimer tout les cookies
                EiCookieManager.removeAllCookies()
            }
        } catch (ex: Exception) {
        }

    }
}
