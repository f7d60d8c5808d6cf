/*
 * Requests web menus from "gweb/menu?" for a list of codes, sent as a single "codes" parameter
 * shaped like a JSON array of quoted strings.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.webservice.JsonWebserviceBase

class WebMenuWebservice(val codes: List<String>): JsonWebserviceBase<WebMenuDto, WebMenuResponse,
		WebMenuJsonParser>("gweb/menu?") {

	companion object {

		private const val PARAM_ITEM_BASE = "\"%s\""
	}

	override fun getParser(): WebMenuJsonParser = WebMenuJsonParser()

	init {
		addParameter("codes", formatCodes(codes))
	}

	/**
	 * For the codes a and b this builds ["a","b"], and an empty list gives [].
	 */
	private fun formatCodes(codes: List<String>): String{
		val builder = StringBuilder("[")
		(0 until codes.size).forEach {
			builder.append(String.format(PARAM_ITEM_BASE, codes[it]))
			// A comma follows every item except the last, so the result has no trailing comma.
			if(it < codes.size - 1) {
				builder.append(",")
			}
		}
		builder.append("]")

		return builder.toString()
	}
}
