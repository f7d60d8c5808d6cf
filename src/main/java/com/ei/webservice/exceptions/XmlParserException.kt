package com.ei.webservice.exceptions

/** The response could not be parsed (XML or JSON alike). */
class XmlParserException(cause: Throwable) : WebServiceException(cause)
