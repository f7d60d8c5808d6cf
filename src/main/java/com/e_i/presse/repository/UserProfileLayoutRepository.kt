package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.webservice.user.profile.UserProfileLayoutWebservice

/**
 * The layout of the user profile screen (title, messages, menu blocks), cached 5 minutes.
 */
class UserProfileLayoutRepository(appExecutors: AppExecutors) :
    CachedRepository<UserProfileLayout, UserProfileLayoutWebservice>(appExecutors) {

    override val CACHE_DURATION_IN_MINUTES: Int = 5

    override val webService: UserProfileLayoutWebservice
        get() = UserProfileLayoutWebservice()
}
