/*
 * Cached repository for ad configuration that builds a fresh AdConfigurationWebservice for each
 * request.
 */
package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.webservice.headerbidding.AdConfigurationWebservice

class AdConfigurationRepository(appExecutors: AppExecutors): CachedRepository<String, AdConfigurationWebservice>(appExecutors) {
    override fun getWebService(): AdConfigurationWebservice {
        return AdConfigurationWebservice()
    }

    /**
     * 120 minutes, or two hours, before cached values expire.
     */
    override val CACHE_DURATION_IN_MINUTES: Int = 120
}
