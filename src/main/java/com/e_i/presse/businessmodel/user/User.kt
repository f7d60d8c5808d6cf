package com.e_i.presse.businessmodel.user

import java.io.Serializable
import java.util.Date

/** The signed-in user: name, profile (when read) and subscription (segmentation) information. */
class User(val userName: String, var profile: Profile?, var segmentation: SegmentationInformation? = null) : Serializable {

    class SegmentationInformation(val subscriptionStartDate: Date?, val subscriptionEndDate: Date?,
                                  val subscriptionFamily: String?, val creditCardExpirationDate: Date?) : Serializable
}
