/*
 * Reads the device advertising ID on a background executor and stores it for analytics and in
 * SessionData for the ad partner. Both are cleared when ad tracking is limited, when no user
 * authorisation is stored, or when the lookup throws. The no-argument overload takes the context
 * and executors from the application singleton.
 */
package com.e_i.presse.utils

import android.content.Context
import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object AdIdUtils {

    fun updateUserAdId() {
        updateUserAdId(BaseApplication.getApplication().baseContext, BaseApplication.getApplication().appExecutors)
    }
    fun updateUserAdId(context: Context, appExecutors: AppExecutors){
        // The advertising ID lookup blocks, so it runs on the pagingThread executor, and the
        // results are written some time after this method returns.
        appExecutors.pagingThread.execute {
            try {
                val idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                if(!idInfo.isLimitAdTrackingEnabled){
                    val userAuthorisation = SessionData.userAuthorisation
                    if(userAuthorisation != null){
                        // Accord user/Weborama
                        if(userAuthorisation.isWeboramaAuthorised){
                            AnalyticsHelper.setUserAdId(idInfo.id)
                        }else{
                            // Analytics gets null when the user has not agreed, yet the ad-partner
                            // ID set afterwards still receives the real ID.
                            AnalyticsHelper.setUserAdId(null)
                        }
                        // Accord user/Régie pub
                        SessionData.userAdIdForAdPartner = idInfo.id
                    }else{
                        resetAdId()
                    }
                }else{
                    resetAdId()
                }
            }catch (throwable: Throwable){
                resetAdId()
            }
        }
    }

    /**
     * Permet la réinitialisation de l'ID publicitaire
     */
    private fun resetAdId(){
        // Accord user/Weborama
        AnalyticsHelper.setUserAdId(null)
        // Accord user/Régie pub
        SessionData.userAdIdForAdPartner = null
    }
}
