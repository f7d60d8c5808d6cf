/*
 * Ties the newl/getnewsletters path to NewsletterResponse and creates a new NewsletterParser on
 * each getParser call.
 */
package com.e_i.presse.webservice.newsletter

import com.e_i.presse.businessmodel.newsletter.Newsletter
import com.e_i.presse.webservice.JsonWebserviceBase

class NewsletterWebservice :
    JsonWebserviceBase<List<Newsletter>, NewsletterResponse, NewsletterParser>("newl/getnewsletters") {

    override fun getParser(): NewsletterParser
        = NewsletterParser()
}
