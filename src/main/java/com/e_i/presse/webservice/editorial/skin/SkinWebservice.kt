/*
 * Fetches the grdc/skins endpoint as a list of Skin, parsing with a new SkinParser.
 */
package com.e_i.presse.webservice.editorial.skin

import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.webservice.JsonWebserviceBase

class SkinWebservice : JsonWebserviceBase<List<Skin>, SkinResponse, SkinParser>("grdc/skins") {
	override fun getParser() = SkinParser()

}
