/*
 * Binds the grdc/communes? endpoint to a CityWithAreaDto result, parsed with
 * LocationMenuJsonParser.
 */
package com.e_i.presse.webservice.location

import com.e_i.presse.ApplicationData
import com.e_i.presse.webservice.JsonWebserviceBase

class LocationMenuWebservice : JsonWebserviceBase<CityWithAreaDto, LocationMenuResponse, LocationMenuJsonParser>("grdc/communes?") {

    /**
     * ApplicationData.cityFilter is read once, when the instance is built, and sent as the
     * departments parameter.
     */
    init {
        addParameter("departments", ApplicationData.cityFilter)
    }

    override fun getParser(): LocationMenuJsonParser
        = LocationMenuJsonParser()
}
