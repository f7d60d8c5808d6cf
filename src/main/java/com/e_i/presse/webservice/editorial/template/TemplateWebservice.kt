/*
 * Binds JsonWebserviceBase to the "grdc/layouts?" path, the TemplateResponse wrapper and a
 * TemplateList result, with TemplateParser as its parser.
 */
package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.webservice.JsonWebserviceBase

class TemplateWebservice : JsonWebserviceBase<TemplateList, TemplateResponse, TemplateParser>("grdc/layouts?") {

    override fun getParser(): TemplateParser {
        return TemplateParser()
    }

}
