/*
 * Keeps one PurchaseOrder as JSON under purchase_order through the generic Gson, and returns null
 * from both the empty hook and the error hook, so an absent entry and a broken one both read as no
 * order.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.PurchaseOrder
import com.e_i.presse.core.storage.StorageBase

class PurchaseOrderStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<PurchaseOrder>
    (preferences, appExecutors) {
    override fun handleDeserializationError(error: Exception?): PurchaseOrder? {
        return null
    }

    override fun deserializeData(dataString: String?): PurchaseOrder {
        // PurchaseOrder has no type arguments, so its class alone tells Gson what to build.
        return StorageUtils.genericGson.fromJson(dataString, PurchaseOrder::class.java)
    }

    override fun handleEmptyStorage(): PurchaseOrder? {
        return null
    }

    override fun serializeData(data: PurchaseOrder): String {
        return StorageUtils.genericGson.toJson(data, PurchaseOrder::class.java)
    }

    override fun getStorageKey(): String {
        return "purchase_order"
    }
}
