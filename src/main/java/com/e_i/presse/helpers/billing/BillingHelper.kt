/*
 * Wraps Play Billing subscription purchases around one BillingClient, which executeRequest
 * connects when needed, and reports purchase and restore results through the shared
 * MediatorLiveData in purchaseOrder. getAvailableProducts loads in-app page information from a
 * repository, asks the store for details of its product ids, caches them in productDetailsList and
 * fills in display prices. purchase then looks up a detail from that list by id to launch the
 * billing flow. Purchases found by a restore, or delivered to onPurchasesUpdated, go through
 * handlePurchase, which validates each one with the purchase-order repository and stores the
 * resulting order and credentials. A product the store reports as already owned triggers a
 * restore; when validation returns the expired-order code, the token is consumed and the purchase
 * flow is retried.
 */
package com.e_i.presse.helpers.billing

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.QueryProductDetailsParams
import com.e_i.presse.AppExecutors
import com.e_i.presse.R
import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.core.extensions._addHours
import com.e_i.presse.core.repository.NetworkBoundResource2
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceInitial
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.repository.InAppPageInformationRepository
import com.e_i.presse.repository.PurchaseOrderRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.webservice.purchase.PurchaseOrderDto
import com.ei.utils.Log
import java.util.Date

/**
 * Passed to the BillingClient builder as its listener, so store purchase results arrive in
 * onPurchasesUpdated on this instance.
 */
class BillingHelper(
    applicationContext: Context,
    appExecutors: AppExecutors,
    purchaseOrderRepository: PurchaseOrderRepository,
    userRepository: UserRepository,
    inAppPageInformationRepository: InAppPageInformationRepository
) : PurchasesUpdatedListener {

    companion object {
        /**
         * Hours an in-memory product page counts as fresh before shouldFetch asks for a reload;
         * passed to _addHours.
         */
        private const val CACHE_DURATION = 2 // in Hour
        /**
         * Return code on a ResourceError from getPurchaseOrder that makes handlePurchase consume
         * the purchase token.
         */
        private const val ORDER_EXPIRED_ERROR_CODE = 411
    }

    private val appExecutors: AppExecutors = appExecutors
    internal val purchaseOrderRepository: PurchaseOrderRepository = purchaseOrderRepository
    internal val userRepository: UserRepository = userRepository
    private val inAppPageInformationRepository: InAppPageInformationRepository =
        inAppPageInformationRepository
    /**
     * Not connected at construction; executeRequest starts the connection on first use.
     */
    internal val billingClient: BillingClient =
        BillingClient.newBuilder(applicationContext).setListener(this)
            .enablePendingPurchases().build()
    private val noDataText: String = applicationContext.getString(R.string.inapp_message_playstore_nopurchase_issue)
    private val dataErrorText: String = applicationContext.getString(R.string.inapp_message_playstore_data_issue)
    /**
     * Store details from the latest successful product query. purchase searches this list, so it
     * finds nothing until getAvailableProducts has loaded.
     */
    internal val productDetailsList: MutableList<ProductDetails> = mutableListOf()

    /**
     * Stream shared by restore, purchase and onPurchasesUpdated. Each public restorePurchase or
     * purchase call replaces it, so late callbacks post into whichever instance is current.
     */
    internal var purchaseOrder: MediatorLiveData<ResourceBase<PurchaseOrderDto>>? = null

    private var inAppPageInformation: InAppPageInformation? = null
    /**
     * Set only when a page is saved; together with inAppPageInformation it forms the cache that
     * shouldFetch checks.
     */
    private var lastUpdateTime: Date? = null
    /**
     * Updated only by the connection listener in executeRequest.
     */
    private var isServiceConnected: Boolean = false
    /**
     * Tokens with a consume in flight, so repeated expired-order results don't consume the same
     * token twice; each token is removed when its consume callback runs.
     */
    private val tokensToBeConsumed: MutableSet<String> = mutableSetOf()
    /**
     * Purchases already sent for validation since the last reset; handlePurchase skips any
     * purchase found here, which relies on Purchase equality.
     */
    private val purchasesToBeValidated: MutableSet<Purchase> = mutableSetOf()

    fun restorePurchase(): LiveData<ResourceBase<PurchaseOrderDto>> {
        return restorePurchase(null)
    }

    private fun restorePurchase(onPurchaseConsumed: Runnable?): LiveData<ResourceBase<PurchaseOrderDto>> {
        // A null callback marks a caller-started restore, which gets a fresh stream and forgets
        // earlier tokens and purchases. The retry path from purchaseInternal passes a callback and
        // keeps the stream already being observed.
        if (onPurchaseConsumed == null) {
            purchaseOrder = MediatorLiveData()
            purchasesToBeValidated.clear()
            tokensToBeConsumed.clear()
        }

        purchaseOrder?.postValue(ResourceLoading())
        executeRequest {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build()
            ) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    // Each owned subscription is validated separately; an OK result with no
                    // purchases posts the no-purchase message.
                    val nonNull = purchases.filterNotNull()
                    if(nonNull.isNotEmpty()) {
                        nonNull.forEach {
                            handlePurchase(it, onPurchaseConsumed)
                        }
                    } else { purchaseOrder?.postValue(ResourceError(noDataText)) }
                }
                else { purchaseOrder?.postValue(ResourceError(dataErrorText, billingResult.responseCode)) }
            }
        }
        // purchaseOrder is normally already set; the fallback creates and stores a new stream only
        // if it is still null.
        return purchaseOrder ?: MediatorLiveData<ResourceBase<PurchaseOrderDto>>()
            .also { purchaseOrder = it }
    }

    private fun handlePurchase(purchase: Purchase, onPurchaseConsumed: Runnable?) {
        // Guards against validating the same purchase twice when a restore and onPurchasesUpdated
        // both deliver it.
        if (purchasesToBeValidated.contains(purchase)) return
        purchasesToBeValidated.add(purchase)

        // addSource has to run on the main thread, so registration is posted there; the repository
        // is queried with the purchase's first product id only.
        appExecutors.mainThread.execute {
            purchaseOrder?.addSource(
                purchaseOrderRepository.getPurchaseOrder(purchase.purchaseToken, purchase.products[0])
            ) { resourceBase ->
                if (resourceBase != null) {
                    // Every state from the repository, including loading and errors, is forwarded
                    // to the caller's stream.
                    purchaseOrder?.postValue(resourceBase)
                    if (resourceBase.isSuccess && resourceBase.data != null) {
                        // Credentials are stored only when both email and password are non-empty,
                        // while the purchase order is stored on every successful result.
                        resourceBase.data?.let { purchaseOrderDto ->
                            if (!purchaseOrderDto.email.isNullOrEmpty() && !purchaseOrderDto.password.isNullOrEmpty()) {
                                userRepository.setUserEmail(purchaseOrderDto.email)
                                userRepository.setUserPassword(purchaseOrderDto.password)
                                userRepository.setUserAnonymous(true)
                            }
                            purchaseOrderRepository.setPurchaseOrder(purchaseOrderDto.purchaseOrder)
                        }
                    } else if (resourceBase.isError) {
                        // Only ORDER_EXPIRED_ERROR_CODE consumes the purchase, and
                        // onPurchaseConsumed, if given, runs after the consume. Every error clears
                        // the stored purchase order.
                        if ((resourceBase as ResourceError<*>).returnCode == ORDER_EXPIRED_ERROR_CODE) {
                            consumeProduct(purchase.purchaseToken, onPurchaseConsumed)
                        }
                        purchaseOrderRepository.setPurchaseOrder(null)
                    }
                }
            }
        }
    }

    internal fun consumeProduct(purchaseToken: String, onConsumeRunnable: Runnable?) {
        // Empty tokens are ignored, and a token already being consumed is skipped until its
        // callback removes it.
        if (purchaseToken.isNotEmpty()) {
            if (tokensToBeConsumed.contains(purchaseToken)) return
            tokensToBeConsumed.add(purchaseToken)
            executeRequest {
                billingClient.consumeAsync(
                    ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
                ) { _: BillingResult, token: String ->
                    tokensToBeConsumed.remove(token)
                    // The token is released whatever the BillingResult says, and the callback goes
                    // through executeRequest so it runs with a connected client.
                    if (onConsumeRunnable != null) executeRequest(onConsumeRunnable)
                }
            }
        }
    }

    internal fun executeRequest(runnable: Runnable) {
        // Runs at once when connected; otherwise the runnable waits for setup and runs only on an
        // OK result, so after a failed setup it is never run.
        if (isServiceConnected) runnable.run()
        else {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // After a disconnect, the next executeRequest starts a new connection.
                    isServiceConnected = false
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        isServiceConnected = true
                        runnable.run()
                    } else isServiceConnected = false
                }
            })
        }
    }

    /**
     * A null or unknown id gives null.
     */
    private fun getProductDetailById(productId: String?): ProductDetails? {
        return productDetailsList.find { it.productId == productId }
    }

    private fun purchaseInternal(activity: Activity?, productDetail: ProductDetails?, isInternalCall: Boolean): LiveData<ResourceBase<PurchaseOrderDto>> {
        // External calls start a fresh stream, while the retry after an already-owned result keeps
        // the one the caller observes.
        if (!isInternalCall) {
            purchaseOrder = MediatorLiveData()
            purchasesToBeValidated.clear()
            tokensToBeConsumed.clear()
        }

        // Only the first subscription offer's token is used.
        val offerToken = productDetail?.subscriptionOfferDetails?.firstOrNull()?.offerToken
        if (activity == null || productDetail == null || offerToken.isNullOrEmpty()) {
            // A missing activity posts "No activity"; a missing detail or offer token posts an
            // empty message, both with code 0.
            purchaseOrder?.postValue(ResourceError(if (activity == null) "No activity" else "", 0))
        } else {
            purchaseOrder?.postValue(ResourceLoading())
            executeRequest {
                // launchBillingFlow is called on the main thread. Only its immediate response code
                // is checked here; the purchase itself arrives later in onPurchasesUpdated.
                appExecutors.mainThread.execute {
                    val params = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail)
                            .setOfferToken(offerToken)
                            .build()
                    )
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(params)
                        .build()

                    // Already owned: restore the existing purchase, then retry the purchase flow
                    if (billingClient.launchBillingFlow(activity, billingFlowParams)
                            .responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
                    ) {
                        // The retry goes restore, validate, and on the expired-order code consume,
                        // then calls purchaseInternal again with isInternalCall true.
                        restorePurchase { purchaseInternal(activity, productDetail, true) }
                    }
                }
            }
        }

        return purchaseOrder ?: MediatorLiveData<ResourceBase<PurchaseOrderDto>>()
            .also { purchaseOrder = it }
    }

    fun getAvailableProducts(): LiveData<ResourceBase<InAppPageInformation>> {
        return object : NetworkBoundResource2<InAppPageInformation>(appExecutors) {
            /**
             * Serves the in-memory page rather than a database, so the cache lasts only as long as
             * this helper.
             */
            override fun loadFromDb(): LiveData<InAppPageInformation?> {
                return MediatorLiveData<InAppPageInformation?>().also {
                    it.value = inAppPageInformation
                }
            }

            /**
             * Fetches when nothing is cached, or when the current time is past lastUpdateTime
             * moved by _addHours(CACHE_DURATION); the current argument is ignored.
             */
            override fun shouldFetch(current: InAppPageInformation?): Boolean {
                return inAppPageInformation == null
                        || lastUpdateTime == null
                        || Date().after(lastUpdateTime!!._addHours(CACHE_DURATION))
            }

            override fun createCall(): LiveData<NetworkResponse<InAppPageInformation>> {
                val data = MediatorLiveData<NetworkResponse<InAppPageInformation>>()
                val source = inAppPageInformationRepository.getInAppProductsInformation()

                data.addSource(source) {
                    // Only a final resource is handled, and the source is detached then, so later
                    // emissions cannot trigger a second store query.
                    if (it.isFinal) {
                        data.removeSource(source)
                        val inAppProductsInformation = it.data
                        if (inAppProductsInformation != null) {
                            // Every product id from every page goes into a single SUBS query.
                            val productList = mutableListOf<QueryProductDetailsParams.Product>()
                            inAppProductsInformation.forEach { info ->
                                info.products?.forEach { details ->
                                    val product =
                                        QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(details.id)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build()
                                    productList.add(product)
                                }
                            }

                            // With no product ids, or a non-OK store result, this branch posts
                            // nothing to data.
                            if (productList.isNotEmpty()) executeRequest {
                                billingClient.queryProductDetailsAsync(
                                    QueryProductDetailsParams.newBuilder()
                                        .setProductList(productList).build()
                                ) { billingResult, list ->
                                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                        // Replaces the list that purchase reads from.
                                        productDetailsList.clear()
                                        productDetailsList.addAll(list)
                                        val listById = productDetailsList.associateBy { item -> item.productId }
                                        // Posts the first page whose products all have store details
                                        infoLoop@ for (info in inAppProductsInformation) {
                                            val localProducts = info.products
                                            if (localProducts != null) {
                                                for (localDetail in localProducts) {
                                                    // A product without store details abandons its whole
                                                    // page for the next one; prices already set on
                                                    // earlier products of that page stay set.
                                                    val product = listById[localDetail.id] ?: continue@infoLoop
                                                    product.subscriptionOfferDetails?.get(0)
                                                        ?.pricingPhases?.pricingPhaseList?.let { pricingPhaseList ->
                                                            if (pricingPhaseList.isNotEmpty()){
                                                                // Promotion takes the first pricing phase; recurring
                                                                // takes the second phase only when there are exactly
                                                                // two, else the first. Phases [trial, monthly] give
                                                                // promotion = trial price and recurring = monthly
                                                                // price; a single phase gives both the same price.
                                                                localDetail.setPromotionPrice(
                                                                    pricingPhaseList[0].formattedPrice
                                                                )
                                                                localDetail.setRecurringPrice(
                                                                    (if (pricingPhaseList.size == 2) pricingPhaseList[1]
                                                                    else pricingPhaseList[0]).formattedPrice
                                                                )
                                                            }
                                                        }
                                                }
                                            }
                                            // break stops after this page, so later pages are
                                            // never posted; a page whose products are null
                                            // qualifies with no price changes.
                                            data.postValue(NetworkResponse(info))
                                            break
                                        }
                                    }
                                }
                            }
                        } else {
                            // A final resource without data becomes a failed NetworkResponse.
                            data.postValue(NetworkResponse(Exception("data is null")))
                        }
                    }
                }
                return data
            }

            override fun saveCallResult(response: NetworkResponse<InAppPageInformation>) {
                // Only successful responses update the cache and its timestamp.
                if (response.successful) {
                    inAppPageInformation = response.result
                    lastUpdateTime = Date()
                }
            }
        }.asLiveData()
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        when (billingResult.responseCode) {

            // Purchases from the billing flow go through the same validation as restored ones,
            // with no consume callback.
            BillingClient.BillingResponseCode.OK -> {
                if(purchases.isNullOrEmpty()){
                    Log.i("onPurchasesUpdated() - no purchases")
                } else {
                    purchases.forEach {
                        handlePurchase(it, null)
                    }
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Cancellation and other codes reset the current stream to its initial state
                // instead of posting an error.
                purchaseOrder?.postValue(ResourceInitial())
                Log.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            }

            else -> {
                purchaseOrder?.postValue(ResourceInitial())
                Log.w("onPurchasesUpdated() got unknown resultCode: " + billingResult.responseCode)
            }
        }
    }

    fun purchase(
        activity: Activity?,
        product: Product?,
        productId: String?
    ): LiveData<ResourceBase<PurchaseOrderDto>> {
        // Checkout is tagged before the inputs are checked, so it is recorded even when
        // purchaseInternal posts an error.
        AnalyticsHelper.tagUserHasBeginCheckout(product)
        // An id that getAvailableProducts has not loaded gives a null detail and so the error path
        // in purchaseInternal.
        return purchaseInternal(activity, getProductDetailById(productId), false)
    }
}
