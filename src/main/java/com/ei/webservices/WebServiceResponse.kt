package com.ei.webservices

import java.io.Serializable

/** The base of a webservice's parsed response. */
open class WebServiceResponse : Serializable
