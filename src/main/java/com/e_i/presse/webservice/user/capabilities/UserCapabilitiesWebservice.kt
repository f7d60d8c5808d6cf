/*
 * Calls the gmob/redac/usercapabilities endpoint through JsonWebserviceBase and parses the reply
 * with a new UserCapabilitiesJsonParser, whose Gson uses UserCapabilitiesDeserializer for
 * UserCapabilities.
 */
package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Web service used to retrieve UserCapabilities
 */
class UserCapabilitiesWebservice : JsonWebserviceBase<UserCapabilities, UserCapabilitiesResponse, UserCapabilitiesJsonParser>("gmob/redac/usercapabilities") {

    override fun getParser(): UserCapabilitiesJsonParser {
        return UserCapabilitiesJsonParser()
    }
}
