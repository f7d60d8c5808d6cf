package com.e_i.presse.webservice.user.logout

import com.ei.webservice.WebServiceListener

/** The listener of the logout: told of its start, error and end. */
interface LogoutWebServiceListener : WebServiceListener
