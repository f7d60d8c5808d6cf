/*
 * Binds the "gprf/getform?" JSON webservice to GetUserDataParser, creating a new parser on each
 * getParser call.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.webservice.JsonWebserviceBase

class GetUserDataWebservice : JsonWebserviceBase<UserDataDto, GetUserDataResponse, GetUserDataParser>("gprf/getform?")
{
    override fun getParser() = GetUserDataParser()
}
