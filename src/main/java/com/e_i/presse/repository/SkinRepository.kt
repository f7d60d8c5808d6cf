/*
 * Holds the skin list through the cached-repository flow with a 60-minute freshness window,
 * registers every downloaded skin with SkinThemeHelper, and answers lookups against the list
 * currently held in memory.
 */
package com.e_i.presse.repository

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.Skin
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.webservice.editorial.skin.SkinWebservice

import java.util.Date

class SkinRepository(appExecutors: AppExecutors) : CachedRepository<List<Skin>, SkinWebservice>(appExecutors) {
    override val CACHE_DURATION_IN_MINUTES = 60

    val promotedSkin: Skin?
        get() {
            // Returns the first skin, in list order, whose promotion is enabled and has a start
            // date at or before now; for [disabled, enabled from yesterday, enabled from last
            // week] the second skin wins. Null when no list is loaded.
            val skinList = value
            if (skinList != null) {
                for (s in skinList) {
                    if (s.promotion.isEnabled
                        && s.promotion.startDate != null && s.promotion.startDate.compareTo(Date()) <= 0
                    ) {
                        return s
                    }
                }
            }
            return null
        }

    override val webService: SkinWebservice
        get() = SkinWebservice()

    override fun additionalWebServiceResponseDataProcessing(data: List<Skin>) {
        for (s in data) {
            SkinThemeHelper.registerSkin(s)
        }
    }

    fun getSkinValueByKey(skinKey: String): Skin? {
        val skinList = value
        if (skinList != null) {
            for (s in skinList) {
                if (s.key == skinKey) {
                    return s
                }
            }
        }
        return null
    }
}
