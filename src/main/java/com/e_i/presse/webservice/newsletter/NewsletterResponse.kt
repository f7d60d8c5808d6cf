package com.e_i.presse.webservice.newsletter

import com.e_i.presse.businessmodel.newsletter.Newsletter
import com.e_i.presse.core.webservice.JsonResponseBase

/**
 * Response wrapper whose payload is a list of Newsletter (null when absent).
 */
class NewsletterResponse : JsonResponseBase<List<Newsletter>>()
