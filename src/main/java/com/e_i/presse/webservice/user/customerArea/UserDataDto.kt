package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.user.User
import java.io.Serializable

/***
 * Used to store the user data that comes from backend
 */
class UserDataDto(var user: User? = null, var formMode: Int = 0, var cgu: String? = null, var hasValidatedCgu: Boolean = false) : Serializable
