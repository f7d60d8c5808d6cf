/*
 * Creates an account by POST to gprf/createaccount, sending identity, credentials and three
 * consent flags as parameters. The answer's envelope is read as CreateAccountResponse, whose
 * result is a CreateAccountDto with the new account's name and its CGU flag.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.core.webservice.JsonResponseBase
import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService
import java.io.Serializable

/**
 * What the account creation answers: the name of the new account and whether the CGU were
 * accepted.
 */
class CreateAccountDto(val userName: String?, val hasValidatedCgu: Boolean) : Serializable

class CreateAccountResponse : JsonResponseBase<CreateAccountDto>()

class CreateAccountJsonParser : JsonParserBase<CreateAccountResponse>() {
    override fun getWSResponseClass(): Class<CreateAccountResponse> = CreateAccountResponse::class.java
}

/**
 * Creates an account with email and password. titleIndex is the civility code.
 */
class CreateAccountWebservice(
    titleIndex: Int,
    lastName: String,
    firstName: String,
    email: String,
    password: String,
    acceptCGU: Boolean,
    acceptMailing: Boolean,
    acceptMailingPartners: Boolean
) : JsonWebserviceBase<CreateAccountDto, CreateAccountResponse, CreateAccountJsonParser>("gprf/createaccount?") {

    init {
        // titleIndex is sent unchanged under the name title.
        addParameter("title", titleIndex)
        addParameter("lastName", lastName)
        addParameter("firstName", firstName)
        addParameter("email", email)
        addParameter("password", password)
        // These parameter names differ from the constructor's: the CGU consent is sent as cgu, and
        // the two mailing choices as websiteEmailing and partnersEmailing.
        addParameter("cgu", acceptCGU)
        addParameter("websiteEmailing", acceptMailing)
        addParameter("partnersEmailing", acceptMailingPartners)
    }

    override fun getParser(): CreateAccountJsonParser = CreateAccountJsonParser()

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
}
