package com.e_i.presse.businessmodel

import java.io.Serializable
import java.util.Date

/**
 * An in-app subscription order as the backend validated it.
 */
class PurchaseOrder(
    val orderId: String?,
    val originalOrderId: String?,
    val productName: String?,
    val originalOrderDate: Date?,
    val expirationDate: Date?
) : Serializable
