/*
 * Fetches one content item's detail from the grdc/detail endpoint, sending the given relative URL
 * as the url query parameter.
 */
package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.webservice.JsonWebserviceBase

class ContentDetailWebservice(relativeUrl: String?) : JsonWebserviceBase<ContentBase, ContentDetailResponse, ContentDetailJsonParser>("grdc/detail?") {
	
	init {
		addParameter("url", relativeUrl)
	}

	override fun getParser(): ContentDetailJsonParser {
		return ContentDetailJsonParser()
	}
}
