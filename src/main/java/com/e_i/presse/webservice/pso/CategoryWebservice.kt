/*
 * Requests the category list with no parameters and reads it with PsoJsonParser.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * The categories of leisure events.
 */
class CategoryWebservice : JsonWebserviceBase<List<Category>, CategoryResponse, PsoJsonParser<CategoryResponse>>("gpso/categories") {

    /**
     * The class is passed because the generic PsoJsonParser cannot find its envelope type at
     * runtime.
     */
    override fun getParser(): PsoJsonParser<CategoryResponse> = PsoJsonParser(CategoryResponse::class.java)
}
