/*
 * Holds process-wide session state in one singleton shared by any code that reads it; the values
 * live only in memory and start from their defaults in each new process.
 */
package com.e_i.presse

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.businessmodel.user.UserAuthorisation
import com.e_i.presse.helpers.dfpads.AdSpacing

object SessionData {

    var isFirstLaunch: Boolean = false
    var isFirstLaunchOfUpdate: Boolean = false
    var isUserAuthenticated: Boolean = false

    private var onBoardingHasBeenDisplayed: Boolean = false

    fun onBoardingHasBeenDisplayed(): Boolean {
        return onBoardingHasBeenDisplayed
    }

    fun setOnBoardingHasBeenDisplayed(hasOnBoardingBeenDisplayed: Boolean) {
        onBoardingHasBeenDisplayed = hasOnBoardingBeenDisplayed
    }

    const val inAppPurchaseCurrency = "EUR"
    var lastKnownLocation: Location? = null
        set(newLocation) {
            if (newLocation != null) {
                field = newLocation
            }
        }
    var userAdIdForAdPartner: String? = null

    // User related

    var userAuthorisation: UserAuthorisation? = null

    // DFP

    var adSpacing = AdSpacing()

    /**
     * Starts as false until a value is posted.
     */
    private val hasUserReducedConsentForceRecollectionView = MutableLiveData<Boolean>(false)
    fun hasUserReducedConsentForceRecollectionView(): LiveData<Boolean> {
        return hasUserReducedConsentForceRecollectionView
    }
    fun setHasUserReducedConsentForceRecollectionView(viewWasReduced: Boolean) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and only the last of several quick posts is delivered.
        hasUserReducedConsentForceRecollectionView.postValue(viewWasReduced)
    }
}
