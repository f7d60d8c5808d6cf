/*
 * Posts the current and the new password to gprf/changepassword. StringJsonParser reads the
 * answer's envelope as StringResponse, whose String result is what the caller gets.
 */
package com.e_i.presse.webservice.user.password

import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.user.StringJsonParser
import com.e_i.presse.webservice.user.StringResponse
import com.ei.webservice.WebService

/**
 * Changes the signed-in user's password; answers with the message to show.
 */
class ModifyPasswordWebservice(currentPassword: String, newPassword: String) :
    JsonWebserviceBase<String, StringResponse, StringJsonParser>("gprf/changepassword?") {

    init {
        addParameter("currentPassword", currentPassword)
        addParameter("newPassword", newPassword)
    }

    override fun getParser(): StringJsonParser = StringJsonParser()

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
}
