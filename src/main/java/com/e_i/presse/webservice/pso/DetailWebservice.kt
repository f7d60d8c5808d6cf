package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * One leisure event, by its URL, with the filters leading to its category and place.
 */
class DetailWebservice(url: String) : JsonWebserviceBase<PsoDetail, PsoDetailResponse, PsoJsonParser<PsoDetailResponse>>("gpso/detail?") {

    init {
        addParameter("url", url)
    }

    override fun getParser(): PsoJsonParser<PsoDetailResponse> = PsoJsonParser(PsoDetailResponse::class.java)
}
