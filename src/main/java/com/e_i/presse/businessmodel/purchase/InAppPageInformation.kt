package com.e_i.presse.businessmodel.purchase

import java.io.Serializable

/** A page of the in-app purchase screen: its products and its look. */
class InAppPageInformation(val products: List<Product>?, val theme: ProductTheme?) : Serializable
