/*
 * Base class for portal list items: it carries an optional skin key and page data, and each
 * subtype must define its own content comparison.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.portal.datasource.PortalDataSourceBase

abstract class PortalItemBase(
    val skinKey: String? = null,
    var pageData: PortalDataSourceBase.PageData? = null) : ItemBase(){

    abstract fun areContentTheSame(item : PortalItemBase) : Boolean
}
