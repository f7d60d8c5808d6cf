package com.e_i.presse.webservice.editorial.skin

import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.core.webservice.JsonResponseBase

/**
 * Class representing the [Skin] response
 *
 */
class SkinResponse : JsonResponseBase<List<Skin>>()
