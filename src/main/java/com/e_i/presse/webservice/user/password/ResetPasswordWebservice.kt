package com.e_i.presse.webservice.user.password

import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.user.StringJsonParser
import com.e_i.presse.webservice.user.StringResponse
import com.ei.webservice.WebService

/**
 * Asks for a new password to be sent to the email; answers with the message to show.
 */
class ResetPasswordWebservice(email: String) :
    JsonWebserviceBase<String, StringResponse, StringJsonParser>("gprf/resetpassword?") {

    init {
        addParameter("email", email)
    }

    override fun getParser(): StringJsonParser = StringJsonParser()

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
}
