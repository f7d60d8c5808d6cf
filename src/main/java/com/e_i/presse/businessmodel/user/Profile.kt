package com.e_i.presse.businessmodel.user

import java.io.Serializable
import java.util.Date

/** The user's profile, as the customer-area form reads and sends it. */
class Profile(
        var email: String,
        var countryKey: Int,
        var zipcode: String,
        var townname: String,
        var townKey: String,
        var title: Title,
        var lastName: String,
        var firstName: String,
        var address: String,
        var phoneNumber: String,
        var birthdayDate: Date,
        var hasAuthorizedWebsiteEmailing: Boolean,
        var hasAuthorizedPartnersEmailing: Boolean,
        var has_tiers: Boolean
) : Serializable {

    /** The civility, by the code the form uses. */
    enum class Title(val code: Int) {
        M(1), MME(2);

        companion object {
            @JvmStatic
            fun getTitle(code: Int): Title = values().firstOrNull { it.code == code } ?: M
        }
    }
}
