/*
 * Sends encodedData as the encdata parameter to the incrementviewcount? path, and a new
 * IncrementViewCountJsonParser reads the reply.
 */
package com.e_i.presse.webservice.editorial.gsoc

class IncrementViewCountWebservice(encodedData: String) : GsocPostWebserviceBase<String, IncrementViewCountResponse, IncrementViewCountJsonParser>("incrementviewcount?") {

    init {
        addParameter("encdata", encodedData)
    }

    override fun getParser(): IncrementViewCountJsonParser {
        return IncrementViewCountJsonParser()
    }
}
