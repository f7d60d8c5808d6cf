/*
 * Webservice that passes "grdc/homes" to its base class and reads a HomeLayout list through a new
 * HomeLayoutJsonParser on each getParser call.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.webservice.JsonWebserviceBase

class HomeLayoutWebservice : JsonWebserviceBase<List<HomeLayout>, HomeLayoutResponse, HomeLayoutJsonParser>("grdc/homes") {
    override fun getParser() = HomeLayoutJsonParser()
}
