package com.ei.utils

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * The cookie jar of the webservices, kept in the WebView's CookieManager so that web pages and webservices share the
 * session cookie.
 */
object EiCookieManager : CookieJar {

    private val manager: CookieManager get() = CookieManager.getInstance()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookies.forEach { manager.setCookie(url.toString(), it.toString()) }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
            getCookies(url.toString())?.split(";")?.mapNotNull { Cookie.parse(url, it.trim()) }.orEmpty()

    /** The "name=value; name2=value2" cookies sent to url, or null. */
    @JvmStatic
    fun getCookies(url: String): String? = manager.getCookie(url)

    @JvmStatic
    fun removeAllCookies() {
        manager.removeAllCookies(null)
    }

    @JvmStatic
    fun flush() {
        manager.flush()
    }
}
