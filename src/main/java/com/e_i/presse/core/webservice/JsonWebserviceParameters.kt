package com.e_i.presse.core.webservice

/** The state a JSON webservice sends with its standard parameters. */
class JsonWebserviceParameters(val isUserAuthenticated: Boolean)
