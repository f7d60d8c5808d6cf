package com.e_i.presse.webservice

import com.ei.webservice.exceptions.WebServiceException

/** A download that failed or was interrupted. */
class DownloadException(e: Exception) : WebServiceException(e)
