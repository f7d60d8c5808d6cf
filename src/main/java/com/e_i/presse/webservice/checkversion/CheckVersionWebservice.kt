/*
 * Builds a check-version request on the "gmob/checkversion?" path with the app and OS versions as
 * the appversion and osversion parameters, and parses the reply with a new CheckVersionJsonParser.
 */
package com.e_i.presse.webservice.checkversion

import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.webservice.JsonWebserviceBase

class CheckVersionWebservice(appVersion: String, osVersion: String) :
        JsonWebserviceBase<ApplicationVersionState, CheckVersionResponse, CheckVersionJsonParser>(
                "gmob/checkversion?") {

    init {
        addParameter("appversion", appVersion)
        addParameter("osversion", osVersion)
    }

    override fun getParser(): CheckVersionJsonParser = CheckVersionJsonParser()

}
