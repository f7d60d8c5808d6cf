package com.e_i.presse.core.webservice

import com.ei.webservice.xml.EIXmlParser

/** A SAX parser of a webservice's XML response, which builds its result while it reads. */
open class XmlParserBase<T> : EIXmlParser() {
    var result: T? = null
}
