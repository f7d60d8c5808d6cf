package com.e_i.presse.utils

import okhttp3.Request
import okhttp3.Response

object CookieUtils {

    /**
     * The name includes "=", so startsWith matches only this exact cookie, not one such as
     * "IdSesX", and anything after it is the value.
     */
    private const val CONNECTED_COOKIE_NAME: String = "IdSes="
    private const val COOKIE_SEPARATOR: String = ";"
    private const val REQUEST_COOKIE_HEADER_KEY = "Cookie"
    private const val RESPONSE_COOKIE_HEADER_KEY: String = "Set-Cookie"

    private const val VALUE_ABSENT: Int = -1
    private const val VALUE_PRESENT: Int = 1

    fun getUserStateFromResponseHeader(response: Response?) : UserState{
        return getUserStateFromResponseHeader(response?.headers?.values(RESPONSE_COOKIE_HEADER_KEY))
    }
    /**
     * Considère que :
     * - Si le cookie d'identification a une valeur non vide, l'utilisateur est connecté
     * - S'il contient le cookie d'identification avec une valeur vide, l'utilisateur est non connecté
     * - Sinon, l'état de l'utilisateur reste inconnu
     */
    private fun getUserStateFromResponseHeader(cookieHeaders: List<String>?) : UserState{
        // A non-empty value gives AUTHENTICATED and stops the loop; an empty one gives
        // DISCONNECTED but the loop goes on, so a later non-empty value still wins. Headers for
        // other cookies leave the state unchanged.
        var userState = UserState.UNKNOWN
        cookieHeaders?.also {
            if(it.isNotEmpty()){
                for(cookieHeader in it){
                    val cookie = extractCookieFromResponseHeader(cookieHeader)
                    val result = doesCookieContainValue(cookie, CONNECTED_COOKIE_NAME)
                    when(result){
                        VALUE_ABSENT -> userState = UserState.DISCONNECTED
                        VALUE_PRESENT -> {
                            userState = UserState.AUTHENTICATED
                            break
                        }
                    }
                }
            }
        }
        return userState
    }

    private fun extractCookieFromResponseHeader(cookieString: String): String?{
        if(cookieString.isNotEmpty()){
            // Only the leading name=value pair matters; attributes such as Path or Expires after
            // ";" are dropped.
            val splitCookie = cookieString.split(COOKIE_SEPARATOR)
            if(splitCookie.isNotEmpty()){
                return splitCookie[0].trim()
            }
        }
        return null
    }

    /**
     * Regarde si un cookie donné commence par un nom particulier.
     * - Retourne VALUE_PRESENT si le cookie commence par ce nom et a une valeur non vide
     * - Retourne VALUE_ABSENT si le cookie commence par ce nom mais a une valeur vide
     * - Retourne 0 si le cookie ne commence pas par ce nom
     */
    private fun doesCookieContainValue(cookie: String?, cookieName: String) : Int{
        return if(cookie != null && cookie.isNotEmpty() && cookie.startsWith(cookieName)){
            // "IdSes=" alone counts as an empty value; any character after "=" counts as present.
            if(cookie.length > cookieName.length){
                VALUE_PRESENT
            }else{
                VALUE_ABSENT
            }
        }else{
            // 0 means the cookie is not the named one and matches neither branch of the callers'
            // when.
            0
        }
    }

    private fun extractCookiesFromRequestHeader(cookiesString: String): Array<String>?{
        if(cookiesString.isNotEmpty()){
            // A request Cookie header holds several pairs separated by ";" and usually a space,
            // hence the trim before startsWith.
            val cookies = cookiesString.split(COOKIE_SEPARATOR).toTypedArray()
            // Trim des cookies
            cookies.forEachIndexed { index, s ->
                cookies[index] = s.trim()
            }
            return cookies
        }
        return null
    }

    /**
     * Considère que :
     * - Si le cookie d'identification a une valeur non vide, l'utilisateur est connecté
     * - S'il contient le cookie d'identification avec une valeur vide, l'utilisateur est non connecté
     * - Sinon, l'état de l'utilisateur reste inconnu
     */
    fun getUserStateFromRequestHeader(requestCookies: String): UserState{
        var userState = UserState.UNKNOWN
        if(requestCookies.isNotEmpty()){
            val cookies = extractCookiesFromRequestHeader(requestCookies)
            cookies?.also {
                for(cookie in it){
                    val result = doesCookieContainValue(cookie, CONNECTED_COOKIE_NAME)
                    when(result){
                        VALUE_ABSENT -> userState = UserState.DISCONNECTED
                        VALUE_PRESENT -> {
                            userState = UserState.AUTHENTICATED
                            break
                        }
                    }
                }
            }
        }
        return userState
    }

    /**
     * Enleve les cookies d'une requete.
     */
    fun removeCookiesFromRequest(request: Request?): Request?{
        request?.also {
            // Every Cookie header is removed; a new request is returned and the given one is left
            // as it was.
            return it.newBuilder()?.removeHeader(REQUEST_COOKIE_HEADER_KEY)?.build() ?: request
        }
        return request
    }

    enum class UserState {
        UNKNOWN,
        AUTHENTICATED,
        DISCONNECTED
    }
}
