package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.JsonResponseBase

/** The envelope of the webservice, its result a List<ElectionTown>. */
class ElectionTownSearchResponse : JsonResponseBase<List<ElectionTown>>()
