package com.e_i.presse.webservice.user.connection

import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a ConnectionDto. */
class ConnectResponse : JsonResponseBase<ConnectionDto>()
