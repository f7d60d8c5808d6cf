/*
 * Webservice for "grdc/updatemesactus?" that sends the caller's blocksUrls under the "blocks"
 * parameter and reads a KeywordBlockLayout list with a fresh KeywordBlockLayoutJsonParser.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.webservice.JsonWebserviceBase

class KeywordBlockLayoutWebservice(blocksUrls: String) : JsonWebserviceBase<List<KeywordBlockLayout>, KeywordBlockLayoutResponse, KeywordBlockLayoutJsonParser>("grdc/updatemesactus?") {

    init {
        addParameter("blocks", blocksUrls)
    }

    override fun getParser() = KeywordBlockLayoutJsonParser()
}
