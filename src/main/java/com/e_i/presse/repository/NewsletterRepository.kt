/*
 * Caches newsletter lists for 60 minutes through CachedRepository. After each web service
 * response, it registers the keys of the subscribed newsletters with BatchHelper.
 */
package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.newsletter.Newsletter
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.helpers.notification.BatchHelper
import com.e_i.presse.webservice.newsletter.NewsletterWebservice

class NewsletterRepository(appExecutors: AppExecutors) : CachedRepository<List<Newsletter>, NewsletterWebservice>(appExecutors) {

    //TODO: Move in constants
    override val CACHE_DURATION_IN_MINUTES: Int = 60

    override val webService: NewsletterWebservice
        get() = NewsletterWebservice()

    override fun additionalWebServiceResponseDataProcessing(data: List<Newsletter>) {
        // If no newsletter is subscribed, an empty key list is still passed to BatchHelper.
        val listOfSubscribedNewsletter = data.filter { it.isSubscribed }
        BatchHelper.registerSubscribedNewsletters(listOfSubscribedNewsletter.map{it.key})
    }
}
