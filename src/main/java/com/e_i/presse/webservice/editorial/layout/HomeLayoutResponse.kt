/*
 * Response wrapper whose payload is the list of HomeLayout entries.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.core.webservice.JsonResponseBase

class HomeLayoutResponse : JsonResponseBase<List<HomeLayout>>()
