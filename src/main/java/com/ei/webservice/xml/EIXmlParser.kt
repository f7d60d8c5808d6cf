package com.ei.webservice.xml

import org.xml.sax.helpers.DefaultHandler

/**
 * A SAX handler that a webservice's response is parsed with.
 */
open class EIXmlParser : DefaultHandler()
