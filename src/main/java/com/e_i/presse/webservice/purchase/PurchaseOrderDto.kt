package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.PurchaseOrder
import java.io.Serializable

/**
 * What the backend answers to a validated purchase: the order, and the credentials of the
 * anonymous account it created for it, if any.
 */
class PurchaseOrderDto(val email: String?, val password: String?, val purchaseOrder: PurchaseOrder?) : Serializable
