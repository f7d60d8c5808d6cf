/*
 * Requests one page of an entity's contents and parses the reply with ContentsByEntityJsonParser.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Description : Webservice to get the contents of an entity.
 */
class ContentsByEntityWebservice(entityName: String?, withEvent: Boolean, page: Int, size: Int) : JsonWebserviceBase<ContentsByEntityDto, ContentsByEntityResponse, ContentsByEntityJsonParser>("grdc/listByEntity?") {

    /**
     * Default Constructor.
     */
    init {
        // The page, size, event flag and entity name are sent as request parameters, and
        // entityName may be null.
        this.addParameter("page", page)
        this.addParameter("size", size)
        this.addParameter("withEvent", withEvent)
        this.addParameter("entityName", entityName)
    }

    /**
     * Returns a new parser on each call.
     */
    override fun getParser(): ContentsByEntityJsonParser {
        return ContentsByEntityJsonParser()
    }
}
