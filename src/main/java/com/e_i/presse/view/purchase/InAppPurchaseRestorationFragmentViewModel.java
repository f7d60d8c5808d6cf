/*
 * Holds the stored purchase order from the repository and runs Play Store purchase restoration
 * through the billing helper, exposing both to the fragment as LiveData. Each restoreOrder call
 * attaches the helper's result LiveData as a source of a MediatorLiveData and republishes its
 * loading and final states wrapped in single-use Event objects. Once a finished state arrives the
 * source is detached, and a successful order is saved to the repository.
 */
package com.e_i.presse.view.purchase;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

class InAppPurchaseRestorationFragmentViewModel extends ViewModel {

    private final BillingHelper billingHelper;
    private final PurchaseOrderRepository orderRepository;

    private final LiveData<PurchaseOrder> purchaseOrderLiveData;
    /**
     * A mediator lets each restoration's LiveData be added as a source and removed again per call.
     */
    private final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> restorationLiveData;

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BillingHelper billingHelper;
        private final PurchaseOrderRepository orderRepository;

        public Factory(@NonNull BaseApplication baseApplication) {
            this.billingHelper = baseApplication.getBillingHelper();
            this.orderRepository = baseApplication.getOrderRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored and this view model is always built, so the factory
            // fits only this class.
            return (T) new InAppPurchaseRestorationFragmentViewModel(billingHelper, orderRepository);
        }
    }

    private InAppPurchaseRestorationFragmentViewModel(BillingHelper billingHelper, PurchaseOrderRepository orderRepository) {
        this.billingHelper = billingHelper;
        this.orderRepository = orderRepository;
        // Read once at construction; the fragment observes this same LiveData for the order's
        // whole lifetime.
        this.purchaseOrderLiveData = orderRepository.getPurchaseOrder();
        this.restorationLiveData = new MediatorLiveData<>();
    }

    public LiveData<PurchaseOrder> getCurrentOrder() {
        return purchaseOrderLiveData;
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getRestoringOrder() {
        return restorationLiveData;
    }

    public void restoreOrder() {
        LiveData<ResourceBase<PurchaseOrderDto>> billingResult = billingHelper.restorePurchase();
        restorationLiveData.addSource(billingResult, new Observer<ResourceBase<PurchaseOrderDto>>() {
            @Override
            public void onChanged(ResourceBase<PurchaseOrderDto> resource) {
                if (resource != null) {
                    if (!resource.isLoading()) {
                        // The source is removed before posting, so later emissions of this billing
                        // result are ignored; a new restoreOrder call attaches a new one.
                        restorationLiveData.removeSource(billingResult);
                        // The order is saved only for a success whose data and contained order are
                        // both present.
                        if (resource.isSuccess() && resource.getData() != null && resource.getData().getPurchaseOrder() != null) {
                            orderRepository.setPurchaseOrder(resource.getData().getPurchaseOrder());
                        }
                        restorationLiveData.postValue(new Event<>(resource));
                    } else {
                        // Loading states are republished as a fresh ResourceLoading rather than
                        // the helper's own object.
                        restorationLiveData.postValue(new Event<>(new ResourceLoading<>()));
                    }
                }
            }
        });
    }
}
