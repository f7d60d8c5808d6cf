/*
 * Builds a request on the "gpol/subscriptionsearch?" endpoint carrying id and search as
 * parameters. It parses replies with a new ElectionTownSearchParser and reports to a listener
 * typed on a list of ElectionTown.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

class ElectionTownSearchWebService(id: String, search: String, listener: WebServiceListenerBase2<List<ElectionTown>>)
    : JsonWebserviceBase<List<ElectionTown>, ElectionTownSearchResponse, ElectionTownSearchParser>("gpol/subscriptionsearch?", listener) {

    init {
        addParameter("id", id)
        addParameter("search", search)
    }

    override fun getParser(): ElectionTownSearchParser {
        return ElectionTownSearchParser()
    }
}
