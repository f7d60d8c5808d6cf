/*
 * Persists DownloadedProductBase records as a JSON list under "editions" via
 * downloadedProductGson, and adds helpers that edit the list. The helpers run on
 * appExecutors.diskIO and return at once: each reads the text with loadData(), decodes it, changes
 * it and hands it to saveToStorage(). Missing or undecodable data counts as an empty list
 * throughout.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class DownloadedProductsStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<List<DownloadedProductBase>>(preferences, appExecutors) {
    override fun getStorageKey(): String {
        return "editions"
    }

    override fun serializeData(data: List<DownloadedProductBase>): String {
        return StorageUtils.downloadedProductGson.toJson(data, DOWNLOADED_PRODUCTS_TYPE)
    }

    override fun deserializeData(dataString: String?): List<DownloadedProductBase> {
        return StorageUtils.downloadedProductGson
            .fromJson(dataString, DOWNLOADED_PRODUCTS_TYPE)
    }

    override fun handleEmptyStorage(): List<DownloadedProductBase> {
        return ArrayList()
    }

    override fun handleDeserializationError(error: Exception?): List<DownloadedProductBase> {
        return ArrayList()
    }

    /**
     * Goes through the list variant, so it is asynchronous too.
     */
    fun addDownloadedProduct(downloadedProductBase: DownloadedProductBase) {
        addDownloadedProduct(listOf(downloadedProductBase))
    }

    fun removeDownloadedProducts(productsToBeRemoved: List<DownloadedProductBase>?) {
        // Null or empty input schedules no work.
        if (productsToBeRemoved != null && !productsToBeRemoved.isEmpty()) {
            appExecutors.diskIO.execute {
                var hasProductBeenRemoved = false

                val storedProductsString = loadData()
                // Blank text or any decode failure, including a null result rejected by the cast,
                // starts from an empty list; Gson builds an ArrayList for a List type, so the list
                // can be modified.
                val storedProducts =
                    if (storedProductsString != null && !storedProductsString.isEmpty()) {
                        try {
                            deserializeData(storedProductsString) as MutableList<DownloadedProductBase?>
                        } catch (e: Exception) {
                            ArrayList<DownloadedProductBase?>()
                        }
                    } else {
                        ArrayList<DownloadedProductBase?>()
                    }

                for (downloadedProductBase in productsToBeRemoved) {
                    // Matching uses equals() and remove() drops only the first match; e.g. stored
                    // [A, B] with request [B, C] saves [A].
                    if (storedProducts.contains(downloadedProductBase)) {
                        storedProducts.remove(downloadedProductBase)
                        hasProductBeenRemoved = true
                    }
                }

                if (hasProductBeenRemoved) {
                    // Skipped when nothing matched; null entries are dropped before saving.
                    saveToStorage(storedProducts.filterNotNull())
                }
            }
        }
    }

    /**
     * Existing entries keep their positions: stored [A, B] plus [B2, C], where B2 equals B, saves
     * [A, B2, C]. The list is saved every time.
     */
    fun addDownloadedProduct(productsToBeAdded: List<DownloadedProductBase>) {
        if (!productsToBeAdded.isEmpty()) {
            appExecutors.diskIO.execute {
                val storedProductsString = loadData()
                val storedProducts =
                    if (storedProductsString != null && !storedProductsString.isEmpty()) {
                        try {
                            deserializeData(storedProductsString) as MutableList<DownloadedProductBase>
                        } catch (e: Exception) {
                            ArrayList<DownloadedProductBase>()
                        }
                    } else {
                        ArrayList<DownloadedProductBase>()
                    }

                // Already stored products are replaced, new ones are appended
                for (downloadedProductBase in productsToBeAdded) {
                    val productIndex = storedProducts.indexOf(downloadedProductBase)
                    if (productIndex != -1) {
                        storedProducts[productIndex] = downloadedProductBase
                    } else {
                        storedProducts.add(downloadedProductBase)
                    }
                }

                saveToStorage(storedProducts)
            }
        }
    }

    companion object {
        /**
         * Gives Gson the element type of the stored list, used by the hook and both helpers.
         */
        private val DOWNLOADED_PRODUCTS_TYPE = TypeToken.getParameterized(
            MutableList::class.java,
            DownloadedProductBase::class.java
        ).type
    }
}
