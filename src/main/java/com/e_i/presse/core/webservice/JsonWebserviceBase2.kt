/*
 * Only a response that both parses and carries returnCode 0 reaches handleParserSuccess, whose
 * default passes the envelope's result to listenerBase.resultParsed. Each failure is reported once
 * through notifyErrorToListener, and parseResponse returns false.
 */
package com.e_i.presse.core.webservice

import com.ei.utils.ThreadUtils
import com.ei.webservice.JsonWebService
import com.ei.webservice.exceptions.WebServiceException
import com.ei.webservice.exceptions.XmlParserException
import org.xml.sax.InputSource
import java.io.InputStreamReader

/**
 * A JSON webservice: sends the standard parameters (app, os, version, mode, isUserAuthenticated) with its own,
 * parses the envelope with getParser(); a returnCode other than 0 is told as a WebServiceException carrying it,
 * else handleParserSuccess gets the parser (on the UI thread).
 */
abstract class JsonWebserviceBase2<D, R : JsonResponseBase<D>, T : JsonParserBase<R>>(
        relativeUrl: String,
        private val parameters: JsonWebserviceParameters,
        protected val listenerBase: WebServiceListenerBase2<D>
) : JsonWebService(relativeUrl, listenerBase) {

    open val webserviceBaseUrl: String? get() = null
    open val appIdentification: String? get() = null
    open val deviceOs: String get() = ""
    open val deviceType: String get() = ""
    open val applicationVersion: String? get() = null

    override val baseUrl: String get() = webserviceBaseUrl.orEmpty()

    abstract fun getParser(): T

    fun addParameter(parameterName: String, parameterValue: String?) = addParameter(key = parameterName, value = parameterValue)

    /**
     * listOfNotNull drops app and version when their getters give null; os and mode are always
     * sent, as "" by default.
     */
    override fun standardParameters(): List<Pair<String, String>> = listOfNotNull(
            appIdentification?.let { "app" to it },
            "os" to deviceOs,
            applicationVersion?.let { "version" to it },
            "mode" to deviceType,
            "isUserAuthenticated" to parameters.isUserAuthenticated.toString())

    override fun parseResponse(`is`: InputSource?): Boolean {
        val parser = getParser()
        try {
            // Reads the character stream when there is one, else decodes the byte stream as UTF-8;
            // a null source throws inside the try and is reported as a parse error.
            parser.parse(`is`?.characterStream ?: InputStreamReader(`is`!!.byteStream, Charsets.UTF_8))
        } catch (e: Exception) {
            notifyErrorToListener(XmlParserException(e), this)
            return false
        }
        val response = parser.webServiceResponse
        // For example, returnCode 3 with message "x" reports WebServiceException("x", 3), and no
        // result is delivered.
        if (response.returnCode != 0) {
            notifyErrorToListener(WebServiceException(response.message, response.returnCode), this)
            return false
        }
        // isInterrupted is checked when the posted block runs, so a service interrupted after
        // parsing delivers nothing.
        ThreadUtils.runOnUiThread { if (!isInterrupted) handleParserSuccess(parser) }
        return true
    }

    open fun handleParserSuccess(parser: T) {
        // result can be null even when returnCode is 0.
        listenerBase.resultParsed(parser.webServiceResponse.result)
    }
}
