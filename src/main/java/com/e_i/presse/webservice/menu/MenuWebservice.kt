/*
 * Requests the menu for one homepage key from "gmob/menunew?". Once the response is parsed, null
 * entries are removed from both menu lists before the DTO is handed on.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

class MenuWebservice(homepageKey: String) :
		JsonWebserviceBase<MenuDto, MenuResponse, MenuJsonParser>("gmob/menunew?", object : WebServiceListenerBase2<MenuDto>() {
			override fun resultParsed(data: MenuDto) {
				data.apply {
					// The safe call leaves an absent list null rather than turning it into an
					// empty list.
					horizontalMenu = horizontalMenu?.filterNotNull()
					mainMenu = mainMenu?.filterNotNull()
				}

				super.resultParsed(data)
			}
		}) {

	override fun getParser(): MenuJsonParser = MenuJsonParser()

	init{
		addParameter("homepageKey", homepageKey)
	}
}
