/*
 * Requests the grdc/homepages path. The type arguments name List<FrontPageLayout> as the result,
 * FrontPageLayoutsResponse as the parsed response type, and a new FrontPageLayoutsJsonParser as
 * the parser.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.webservice.JsonWebserviceBase

class FrontPageLayoutsWebservice : JsonWebserviceBase<List<FrontPageLayout>, FrontPageLayoutsResponse, FrontPageLayoutsJsonParser>("grdc/homepages") {

    override fun getParser(): FrontPageLayoutsJsonParser {
        return FrontPageLayoutsJsonParser()
    }
}
