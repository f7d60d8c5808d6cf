package com.e_i.presse.webservice.newsletter

import com.e_i.presse.businessmodel.newsletter.Newsletter
import com.e_i.presse.core.webservice.JsonResponseBase

/**
 * Response wrapper whose payload is a nullable list of Newsletter.
 */
class NewsletterResponse : JsonResponseBase<List<Newsletter>?>()
