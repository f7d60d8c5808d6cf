package com.e_i.presse.webservice.user.connection

import com.e_i.presse.businessmodel.user.User
import java.io.Serializable
import java.util.Date

/**
 * Connection DTO
 * @param userName : the user name
 * @param hasValidatedCgu : tells if the CGU has been validated or not
 * @param shouldRestoreInAppPurchase : tells if In App Purchase have to be restored
 * @param isAnonymous : tells if it is an anonymous connection
 * @param subscriptionStartDate : tells the subscription start date
 * @param subscriptionEndDate : tells the subscription end date
 * @param subscriptionFamily : tells the subscription family
 * @param creditCardExpirationDate : tells the credit card expiration date
 */
class ConnectionDto(

        userName: String,

        /**
         * Tells if the CGU have been validated
         * @return: true if the CGU have been validated, false otherwise
         */
        val hasValidatedCgu: Boolean,

        /**
         * Tells if In App Purchases have to be restored
         */
        val shouldRestoreInAppPurchase: Boolean,

        /**
         * Tells if it is an anonymous connection
         * @return : true if an anonymous user has been created, false otherwise
         */
        val isAnonymous: Boolean,

        subscriptionStartDate: Date?,

        subscriptionEndDate: Date?,

        subscriptionFamily: String?,

        creditCardExpirationDate: Date?) : Serializable {

        /**
         * Gets the user information
         * @return: the user information
         */
        val user: User = User(userName, null, User.SegmentationInformation(subscriptionStartDate, subscriptionEndDate, subscriptionFamily, creditCardExpirationDate))
}
