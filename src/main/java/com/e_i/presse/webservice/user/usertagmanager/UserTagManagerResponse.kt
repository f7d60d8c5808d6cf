package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a UserDatalayer. */
class UserTagManagerResponse : JsonResponseBase<UserDatalayer>()
