/*
 * Sends a favorite edition code and a digital edition code as request parameters to the
 * gjnu/listproducts2 JSON endpoint, and builds a new DatedEditionListJsonParser to read each
 * response into KioskProducts.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.webservice.JsonWebserviceBase

class DatedEditionListWebservice(favoriteEditionCode: String,
                                 digitalEditionCode: String) : JsonWebserviceBase<KioskProducts, DatedEditionListResponse, DatedEditionListJsonParser>("gjnu/listproducts2") {

    init {
        addParameter("codeproduct", favoriteEditionCode)
        addParameter("codedigitaledition", digitalEditionCode)
    }

    override fun getParser(): DatedEditionListJsonParser {
        return DatedEditionListJsonParser()
    }
}
