package com.e_i.presse.repository.pso.items

import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.repository.content.`object`.ItemBase

/**
 * The header of the search results: the search that was made and how many events it found.
 */
class SearchResultItem(val searchParameters: SearchParameters?, val totalResultNumber: Int) : ItemBase()
