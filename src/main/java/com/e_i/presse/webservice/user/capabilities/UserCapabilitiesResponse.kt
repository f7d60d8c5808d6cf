package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a UserCapabilities. */
class UserCapabilitiesResponse : JsonResponseBase<UserCapabilities>()
