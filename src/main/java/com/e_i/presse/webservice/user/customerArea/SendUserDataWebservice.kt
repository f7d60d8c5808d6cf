/*
 * Sends the profile form by POST to gprf/setform: each profile field becomes one parameter, then
 * the password reminder and the newsletter choice are added. The answer's envelope is read as
 * StringResponse, whose String result is what the caller gets.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.user.StringJsonParser
import com.e_i.presse.webservice.user.StringResponse
import com.ei.webservice.WebService

/**
 * Saves the profile form of the signed-in user, under the names the form is read with
 * (gprf/getform); answers with the message to show.
 */
class SendUserDataWebservice(user: User, reminderOfPassword: String?, sendMeTheNewsletter: Boolean) :
    JsonWebserviceBase<String, StringResponse, StringJsonParser>("gprf/setform?") {

    init {
        // When the user has no profile, no profile field is added, and only password and
        // newsletter are sent.
        user.profile?.let {
            addParameter("email", it.email)
            // The title is sent as its code.
            addParameter("title", it.title.code)
            addParameter("lastName", it.lastName)
            addParameter("firstName", it.firstName)
            addParameter("zipcode", it.zipcode)
            addParameter("townName", it.townname)
            addParameter("townKey", it.townKey)
            addParameter("address", it.address)
            addParameter("phoneNumber", it.phoneNumber)
            addParameter("country", it.countryKey)
            // The birthday is sent with date and time through ParserUtils.formatDateWithTime, the
            // same formatter the event search uses for its dates.
            addParameter("birthday", ParserUtils.formatDateWithTime(it.birthdayDate))
            addParameter("hasAuthorizedWebsiteEmailing", it.hasAuthorizedWebsiteEmailing)
            addParameter("hasAuthorizedPartnersEmailing", it.hasAuthorizedPartnersEmailing)
            addParameter("tiers", it.has_tiers)
        }
        addParameter("password", reminderOfPassword)
        addParameter("newsletter", sendMeTheNewsletter)
    }

    override fun getParser(): StringJsonParser = StringJsonParser()

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
}
