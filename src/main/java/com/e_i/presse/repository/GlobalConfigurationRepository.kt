/*
 * Cached repository for the global configuration fetched from GlobalConfigurationWebservice. Each
 * response it processes also brings the stored election subscriptions and popup key in line with
 * the configured election.
 */
package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.webservice.globalconfiguration.GlobalConfigurationWebservice

class GlobalConfigurationRepository(
        private val electionRepository : ElectionRepository,
        appExecutors: AppExecutors) : CachedRepository<GlobalConfiguration, GlobalConfigurationWebservice>(appExecutors)
{
    /**
     * When the election is active, subscriptions with another election key are dropped from
     * storage. When the configuration is null or inactive, all subscriptions are unsubscribed on
     * the backend and cleared together with the promotion key.
     */
    override fun additionalWebServiceResponseDataProcessing(data: GlobalConfiguration)
    {
        val electionConfiguration: ElectionConfiguration? = data.electionConfiguration
        if(electionConfiguration?.isElectionActive == true)
        {
            // clear all saved local subscriptions from previous campaign
            electionRepository.removeAllSubscriptionsFromPreviousElection(electionConfiguration.key)
            return
        }
        electionRepository.clearSubscriptionAndPromotion()
    }
    override fun getWebService(): GlobalConfigurationWebservice = GlobalConfigurationWebservice()

    override val CACHE_DURATION_IN_MINUTES: Int = 30
}
