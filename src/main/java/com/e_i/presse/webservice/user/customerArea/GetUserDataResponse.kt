package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a UserDataDto. */
class GetUserDataResponse : JsonResponseBase<UserDataDto>()
