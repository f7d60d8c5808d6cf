/*
 * Binds the XML webservice base to this app's configuration. The base URL, webservice token and
 * version are read from ApplicationData on each access, and the device type is the same fixed
 * string the JSON base uses.
 */
package com.e_i.presse.webservice

import com.e_i.presse.ApplicationData
import com.ei.webservice.WebServiceListener
import com.ei.webservice.xml.EIXmlParser

abstract class XmlWebserviceBase<T : EIXmlParser> constructor( url: String, listener: WebServiceListener ) :
        com.e_i.presse.core.webservice.XmlWebserviceBase<T>( url, listener )
{
    override val webserviceBaseUrl: String
        get() = ApplicationData.getXmlWebserviceBaseUrl()

    override val appIdentification: String
        get() = ApplicationData.getWebserviceToken()

    override val deviceType: String
        get() = "3"

    override val webserviceVersion: String
        get() = ApplicationData.getWebserviceVersion()
}
