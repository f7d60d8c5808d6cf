package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.ApplicationData
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Description : Webservice to get the homepage.
 */
class ContentsByBlockWebservice(blockString: String, withEvent: Boolean, includeEvent: Boolean, homePageKey: String, withBlocsAutoRedac : Boolean) : JsonWebserviceBase<ContentsByBlockDto, ContentsByBlockResponse, ContentsByBlockJsonParser>("grdc/listbyblocks", object : WebServiceListenerBase2<ContentsByBlockDto>() {
    /**
     * Call to the super to propagate the response.
     *
     * @param data data parsed.
     */
    override fun resultParsed(data: ContentsByBlockDto?) {
        // Filter the null blocks
        data?.apply { blocks = blocks?.filterNotNull() }

        // Listeners receive the list already stripped of null entries. A null blocks list stays
        // null.
        super.resultParsed(data)
    }
}) {
    /**
     * Default Constructor.
     */
    init {
        this.addParameter("blocks", blockString)
        // withEvent and includeEvent are sent as two separate flags.
        this.addParameter("withEvent", withEvent)
        this.addParameter("includeEvent", includeEvent)
        // The parameter name is spelled homepageKey, which differs in case from the constructor
        // argument.
        this.addParameter("homepageKey", homePageKey)
        //Don't enable bloc auto redac if the generic module shouldn't be displayed
        this.addParameter("withBlocsAutoRedac", withBlocsAutoRedac && ApplicationData.shouldGenericModuleBeDisplayed())
    }

    override fun getParser(): ContentsByBlockJsonParser {
        return ContentsByBlockJsonParser()
    }
}
