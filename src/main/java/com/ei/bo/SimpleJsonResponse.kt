/*
 * A serializable web-service response that carries an optional string-to-string map, null by
 * default.
 */
package com.ei.bo

import com.ei.webservices.WebServiceResponse
import java.io.Serializable
import java.util.HashMap

class SimpleJsonResponse(var objects: HashMap<String, String>? = null) : WebServiceResponse(), Serializable
