/*
 * Looks up the towns of a postal code through gprf/citysearch on the JSON base URL. parseResponse
 * passes the body to the private TownParser, which checks the envelope's returnCode before reading
 * its result as a list of Town. The list reaches the listener on the UI thread, unless the call
 * was interrupted in the meantime.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.Town
import com.ei.utils.ThreadUtils
import com.ei.webservice.JsonWebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.WebServiceException
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.xml.sax.InputSource

/**
 * The towns of a postal code, for the profile form. The listener gets the parsed list.
 */
class CitySearchWebservice(postalCode: String, private val listener: Listener) :
    JsonWebService("gprf/citysearch?", listener) {

    interface Listener : WebServiceListener {
        fun townListParsed(towns: List<Town>?)
    }

    init {
        addParameter("postalCode", postalCode)
    }

    override val baseUrl: String
        get() = ApplicationData.getJsonWebserviceBaseUrl()

    override fun parseResponse(`is`: InputSource?): Boolean {
        // A null input, or a null list from TownParser (as after a non-zero return code), makes
        // parseResponse return false, and the listener is not called.
        val towns = `is`?.let { TownParser().parseResponse(this, it) } ?: return false
        ThreadUtils.runOnUiThread { if (!isInterrupted) listener.townListParsed(towns) }
        return true
    }

    /**
     * Reads the towns from the JSON envelope; a return code other than 0 is told as an error.
     */
    private class TownParser : CitySearchParserBase<Town>() {
        override fun parseResponse(webService: JsonWebService, response: String): List<Town>? {
            val envelope = JsonParser.parseString(response).asJsonObject
            // A missing or JSON-null returnCode counts as 0, so an envelope holding only a result
            // is a success; for example, returnCode 3 with message "x" reaches the listener as a
            // WebServiceException and gives null.
            val returnCode = envelope.get("returnCode")?.takeIf { !it.isJsonNull }?.asInt ?: 0
            if (returnCode != 0) {
                val message = envelope.get("message")?.takeIf { !it.isJsonNull }?.asString
                webService.notifyErrorToListener(WebServiceException(message, returnCode), webService)
                return null
            }
            return Gson().fromJson(envelope.get("result"), object : TypeToken<List<Town>>() {}.type)
        }
    }
}
