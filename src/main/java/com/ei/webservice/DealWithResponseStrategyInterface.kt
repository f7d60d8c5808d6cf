package com.ei.webservice

import okhttp3.Call
import okhttp3.Response

/**
 * What a webservice does with the HTTP response it received (parse it, write it to a file...).
 * The strategy ends the service through serviceFinished.
 */
interface DealWithResponseStrategyInterface {
    fun onResponse(webservice: WebService?, call: Call?, response: Response?)
}

/**
 * The default strategy: the body is handed to the webservice's parseResponse.
 */
object ParseResponseStrategy : DealWithResponseStrategyInterface {
    override fun onResponse(webservice: WebService?, call: Call?, response: Response?) {
        webservice ?: return
        val parsed = response?.body?.use { body ->
            webservice.parseResponse(org.xml.sax.InputSource(body.byteStream()))
        } ?: false
        webservice.serviceFinished(!parsed)
    }
}
