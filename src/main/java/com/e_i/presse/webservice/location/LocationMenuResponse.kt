package com.e_i.presse.webservice.location

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a CityWithAreaDto. */
class LocationMenuResponse : JsonResponseBase<CityWithAreaDto>()
