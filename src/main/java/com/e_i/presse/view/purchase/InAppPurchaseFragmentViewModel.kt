/*
 * Backs the in-app purchase screen. It exposes the available products from BillingHelper, runs the
 * purchase, restore and logout flows, and tracks whether the user is, or has just become,
 * authenticated. Each flow wraps a source LiveData from a helper or repository in a
 * MediatorLiveData. The mediator forwards loading states and detaches the source once a final
 * result arrives. The screen stores its chosen productId and productList here before a purchase,
 * because launchInAppPurchase and the analytics tags look up the product in that map.
 */
package com.e_i.presse.view.purchase

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.view.Event
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.billing.BillingHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.PurchaseOrderRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.webservice.purchase.PurchaseOrderDto

class InAppPurchaseFragmentViewModel private constructor(
    private val purchaseOrderRepository: PurchaseOrderRepository,
    private val userRepository: UserRepository,
    private val billingHelper: BillingHelper,
    private val userCapabilitiesHelper: UserCapabilitiesHelper,
    private val purchaseOrigin: String
) : ViewModel() {

    /**
     * hasUserAuthenticated gets a value only when the user differs from the cached userValue.
     * isUserAuthenticated gets a value on every emission of currentUser.
     */
    private val hasUserAuthenticated = MutableLiveData<Boolean>()
    private val isUserAuthenticated = MutableLiveData<Boolean>()

    /**
     * This also mediates currentUser (see init). Because a MediatorLiveData only observes its
     * sources while it has active observers, the user tracking runs only while something observes
     * getInAppPurchase().
     */
    private val inAppPurchaseLiveData = MediatorLiveData<ResourceBase<PurchaseOrderDto>>()
    private val inAppPurchaseRestorationLiveData = MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>>()
    private val logoutLiveData = MediatorLiveData<Event<ResourceBase<String>>>()

    /**
     * This is seeded from currentUser's value at construction and serves as the baseline for
     * detecting a user change.
     */
    private var userValue: User? = null
    private var inAppProductSubtitle: String = ""
    private var productId: String? = null
    private var productList: Map<String, Product> = HashMap()

    init {
        val currentUser = userRepository.currentUser
        this.userValue = currentUser.value
        // Notify a newly authenticated (or changed) user, and always publish the current authentication state
        inAppPurchaseLiveData.addSource(currentUser) { user ->
            if (userValue == null && user != null || userValue != null && userValue != user) {
                userValue = user
                hasUserAuthenticated.postValue(user != null)
            }
            isUserAuthenticated.postValue(user != null)
        }
    }

    /**
     * Each read calls getAvailableProducts() again, so two reads are not guaranteed to return the
     * same LiveData.
     */
    val inAppProductsInformation: LiveData<ResourceBase<InAppPageInformation>>
        get() = billingHelper.getAvailableProducts()

    fun getInAppPurchase(): LiveData<ResourceBase<PurchaseOrderDto>> = inAppPurchaseLiveData

    fun getInAppPurchaseRestoration(): MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> = inAppPurchaseRestorationLiveData

    fun getLogoutUser(): MediatorLiveData<Event<ResourceBase<String>>> = logoutLiveData

    fun hasUserAuthenticated(): LiveData<Boolean> = hasUserAuthenticated

    fun isUserAuthenticated(): LiveData<Boolean> = isUserAuthenticated

    fun launchInAppPurchase(activity: Activity?, isUserAuthenticated: Boolean) {
        // If productId is null or missing from productList, a null product is passed to purchase.
        val inAppSource = billingHelper.purchase(activity, productList[productId], productId)

        inAppPurchaseLiveData.addSource(inAppSource) { purchaseOrderResourceBase ->
            if (purchaseOrderResourceBase != null) {
                // Loading emissions are republished as an empty ResourceLoading rather than as the
                // source's own payload.
                if (!purchaseOrderResourceBase.isLoading()) {
                    // The source is detached on its first non-loading value, so each call's source
                    // feeds the mediator only until it settles.
                    inAppPurchaseLiveData.removeSource(inAppSource)
                    if (purchaseOrderResourceBase.isSuccess() && purchaseOrderResourceBase.data?.purchaseOrder != null) {
                        // The order is stored in the repository before the result is posted, so
                        // observers reacting to success find it already saved.
                        purchaseOrderRepository.setPurchaseOrder(purchaseOrderResourceBase.data!!.purchaseOrder)
                    }
                    inAppPurchaseLiveData.postValue(purchaseOrderResourceBase)
                } else {
                    inAppPurchaseLiveData.postValue(ResourceLoading<PurchaseOrderDto>(null))
                }
            }
        }
    }

    fun logoutUser() {
        val logoutUser = userRepository.logoutUser()

        logoutLiveData.addSource(logoutUser) { logoutUserResourceBase ->
            if (logoutUserResourceBase != null) {
                // Unlike the purchase flow, logout detaches only on isFinal(), and it forwards
                // every emission unchanged inside an Event, including loading ones.
                if (logoutUserResourceBase.isFinal()) {
                    logoutLiveData.removeSource(logoutUser)
                }
                logoutLiveData.postValue(Event(logoutUserResourceBase))
            }
        }
    }

    fun refreshUserCapabilities() {
        userCapabilitiesHelper.invalidate()
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()
    }

    fun restoreInAppPurchase() {
        val restorePurchase = billingHelper.restorePurchase()

        inAppPurchaseRestorationLiveData.addSource(restorePurchase) { restoreInAppPurchaseResourceBase ->
            if (restoreInAppPurchaseResourceBase != null) {
                if (!restoreInAppPurchaseResourceBase.isLoading()) {
                    inAppPurchaseRestorationLiveData.removeSource(restorePurchase)
                    inAppPurchaseRestorationLiveData.postValue(Event(restoreInAppPurchaseResourceBase))
                } else {
                    // As in the purchase flow, loading emissions are replaced by an empty
                    // ResourceLoading, wrapped here in an Event.
                    inAppPurchaseRestorationLiveData.postValue(Event(ResourceLoading<PurchaseOrderDto>(null)))
                }
            }
        }
    }

    fun setProductSubtitle(subtitle: String) {
        inAppProductSubtitle = subtitle
    }

    fun tagProductDisplay(productId: String?) {
        // Nothing is tagged when the id is null, when the product is not in productList, or when
        // it has no tagInformation.
        if (productId == null) return
        val inAppProductToDisplay = productList[productId]
        val tagInformation = inAppProductToDisplay?.tagInformation ?: return
        AnalyticsHelper.tagInAppProductDisplay(listOf(tagInformation))
    }

    fun tagSuccessfulPurchase(transactionId: String?) {
        // This uses the stored productId rather than a parameter, so it must still hold the
        // purchased product's id when called. A missing product passes null to the analytics
        // helper.
        AnalyticsHelper.tagUserHasPurchaseProduct(productList[productId], transactionId)
    }

    fun getProductList(): Map<String, Product> = productList

    /**
     * The map is replaced as a whole, and its keys are the ids that productId is looked up
     * against.
     */
    fun setProductList(productList: Map<String, Product>) {
        this.productList = productList
    }

    fun getUserValue(): User? = userValue

    fun setUserValue(userValue: User?) {
        this.userValue = userValue
    }

    fun getProductId(): String? = productId

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    /**
     * The dependencies are fetched from BaseApplication once, when the factory is built. create
     * ignores modelClass and always builds an InAppPurchaseFragmentViewModel, then casts it to T.
     */
    class Factory : ViewModelProvider.NewInstanceFactory {
        private val purchaseOrderRepository: PurchaseOrderRepository
        private val userRepository: UserRepository
        private val billingHelper: BillingHelper
        private val userCapabilitiesHelper: UserCapabilitiesHelper
        private val origin: String

        constructor(baseApplication: BaseApplication, origin: String) : super() {
            this.purchaseOrderRepository = baseApplication.getOrderRepository()
            this.userRepository = baseApplication.getUserRepository()
            this.billingHelper = baseApplication.getBillingHelper()
            this.userCapabilitiesHelper = baseApplication.getUserCapabilitiesHelper()
            this.origin = origin
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return InAppPurchaseFragmentViewModel(
                purchaseOrderRepository,
                userRepository,
                billingHelper,
                userCapabilitiesHelper,
                origin
            ) as T
        }
    }
}
