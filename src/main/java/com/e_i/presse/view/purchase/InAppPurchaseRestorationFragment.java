/*
 * Shows the current in-app subscription order and lets the user restore a Play Store purchase,
 * share the order details or open the store's subscription page. onCreateView binds the views and
 * the date format. onActivityCreated then gets the view model and observes two streams: the stored
 * order, which switches between a details layout and a "no purchase" layout, and restoration
 * events, which drive the loading view, the restore button's enabled state and the result dialogs.
 * Taps go through onClick into the view model's restoreOrder. onDestroyView detaches the listeners
 * and drops the view references, so those fields hold views only between the two view callbacks.
 */
package com.e_i.presse.view.purchase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.ei.EIApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class InAppPurchaseRestorationFragment extends FragmentBase<InAppPurchaseRestorationFragment.Listener> implements View.OnClickListener, CustomToolbar.Listener {

    /**
     * The %s is filled with the app's package name in onClick, so the store page opens on this
     * app's subscriptions.
     */
    private static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions?package=%s";
    /**
     * A restoration error carrying either of these return codes makes the error dialog's OK button
     * start the connection flow through the listener.
     */
    private static final int ORDER_LINKED_TO_USER_ERROR_CODE = 412;
    private static final int ORDER_LINKED_TO_OTHER_USER_ERROR_CODE = 413;

    private InAppPurchaseRestorationFragmentViewModel viewModel;

    private CustomTextView productTextView;
    private CustomTextView stateTextView;
    private CustomTextView keyTextView;
    private CustomTextView refTextView;
    private CustomTextView creationDateTextView;
    private CustomTextView expirationDateTextView;

    private CustomTextView inAppSubscriptionButton;
    private CustomTextView restorationButton;
    private CustomTextView restorationLink;

    private View loadingView;
    private View dataView;
    /**
     * Shared by the order observer and the share text, so both show dates in the same
     * day/month/year 24-hour form and the same time zone.
     */
    private SimpleDateFormat dateFormat;
    private Group dataGroup;
    private CustomTextView purchaseNoneTextView;
    private CustomToolbar toolbar;
    private CustomTextView inAppSubscriptionInfos;
    private ImageView iconeInfosImageView;

    /**
     * The host receives userHasClickedOnConnectionButton only after the user confirms an error
     * dialog for return code 412 or 413.
     */
    public interface Listener extends FragmentBaseListener {

        void userHasClickedOnConnectionButton();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_in_app_purchase_restoration_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so the views and dateFormat are already bound when the
        // observers below first fire.
        super.onActivityCreated(savedInstanceState);

        // The factory takes the billing helper and order repository from the application; the
        // ViewModelProvider scoped to this fragment returns the same instance across configuration
        // changes, so a restoration in progress keeps its state.
        InAppPurchaseRestorationFragmentViewModel.Factory factory =
                new InAppPurchaseRestorationFragmentViewModel.Factory(BaseApplication.getApplication());
        this.viewModel = new ViewModelProvider(this, factory)
                .get(InAppPurchaseRestorationFragmentViewModel.class);

        // Observers are tied to the view lifecycle, so they stop receiving values once
        // onDestroyView has cleared the view fields they write to.
        if (getViewLifecycleOwner() != null) {
            this.viewModel.getCurrentOrder().observe(getViewLifecycleOwner(), new Observer<PurchaseOrder>() {
                @Override
                public void onChanged(@Nullable PurchaseOrder purchaseOrder) {
                    if (purchaseOrder != null) {
                        productTextView.setText(purchaseOrder.getProductName());
                        // The state is worked out at display time: any moment after the expiration
                        // date reads as expired, otherwise as pending.
                        stateTextView.setText(getString(new Date().after(purchaseOrder.getExpirationDate()) ? R.string.setting_label_purchasestate_expired : R.string.setting_label_purchasestate_pending));
                        keyTextView.setText(purchaseOrder.getOrderId());
                        refTextView.setText(purchaseOrder.getOriginalOrderId());
                        creationDateTextView.setText(dateFormat.format(purchaseOrder.getOriginalOrderDate()));
                        expirationDateTextView.setText(dateFormat.format(purchaseOrder.getExpirationDate()));

                        // With an order, the details are shown and the large restore button gives
                        // way to an underlined restore link, the subscription button and the info
                        // text with its icon.
                        dataGroup.setVisibility(View.VISIBLE);
                        purchaseNoneTextView.setVisibility(View.GONE);
                        restorationButton.setVisibility(View.GONE);
                        inAppSubscriptionButton.setVisibility(View.VISIBLE);
                        restorationLink.setVisibility(View.VISIBLE);
                        TextExtensionsKt._setUnderlinedText(restorationLink, getString(R.string.setting_button_purchaserestore));
                        inAppSubscriptionInfos.setVisibility(View.VISIBLE);
                        iconeInfosImageView.setVisibility(View.VISIBLE);
                    } else {
                        // Without an order, every visibility is the reverse of the branch above.
                        dataGroup.setVisibility(View.GONE);
                        purchaseNoneTextView.setVisibility(View.VISIBLE);
                        restorationButton.setVisibility(View.VISIBLE);
                        inAppSubscriptionButton.setVisibility(View.GONE);
                        restorationLink.setVisibility(View.GONE);
                        inAppSubscriptionInfos.setVisibility(View.GONE);
                        iconeInfosImageView.setVisibility(View.GONE);
                    }
                }
            });

            this.viewModel.getRestoringOrder().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<PurchaseOrderDto>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<PurchaseOrderDto>> purchaseOrderResourceEvent) {
                    if (purchaseOrderResourceEvent != null) {
                        // peekContent reads without consuming, so each loading state disables the
                        // button; only a finished state is taken with getContentIfNotHandled, and
                        // when that yields null the button and loading view are still reset but no
                        // dialog is shown.
                        if (!purchaseOrderResourceEvent.peekContent().isLoading()) {
                            final ResourceBase<PurchaseOrderDto> temporaryPurchaseOrderResource = purchaseOrderResourceEvent.getContentIfNotHandled();
                            restorationButton.setEnabled(true);
                            loadingView.setVisibility(View.GONE);
                            if (temporaryPurchaseOrderResource != null) {
                                if (temporaryPurchaseOrderResource.isSuccess()) {
                                    MessageDialog.Companion.newInstance(getString(R.string.common_msg_info), getString(R.string.inapp_label_restoration_success), getString(R.string.common_action_ok)).show(getChildFragmentManager(), "restoration_success");
                                }
                                // One message is chosen: the server's error text, falling back to
                                // the cache-issue text when that is empty, or the no-purchase or
                                // data-issue text for no data or a network error.
                                String errorMessage = null;
                                if (temporaryPurchaseOrderResource.isError()) {
                                    errorMessage = ((ResourceError<PurchaseOrderDto>) temporaryPurchaseOrderResource).message;
                                    if (StringUtils.isEmpty(errorMessage)) {
                                        errorMessage = getString(R.string.inapp_message_playstore_cache_issue);
                                    }
                                } else if (temporaryPurchaseOrderResource.isNoData()) {
                                    errorMessage = getString(R.string.inapp_message_playstore_nopurchase_issue);
                                } else if (temporaryPurchaseOrderResource.isNetworkError()) {
                                    errorMessage = getString(R.string.inapp_message_playstore_data_issue);
                                }

                                if (!StringUtils.isEmpty(errorMessage)) {
                                    MessageDialog.Companion.newInstance(getString(R.string.common_msg_info), errorMessage, getString(R.string.common_action_ok), new MessageDialog.Listener() {
                                        @Override
                                        public void handlePositiveButtonClickActions() {
                                            // The same dialog listener serves the no-data and
                                            // network messages, so the type is checked again
                                            // before reading an error return code.
                                            if (temporaryPurchaseOrderResource.isError()) {
                                                ResourceError<PurchaseOrderDto> errorResource = (ResourceError<PurchaseOrderDto>) temporaryPurchaseOrderResource;
                                                if (errorResource != null) {
                                                    int returnCode = errorResource.returnCode;
                                                    // Both return codes lead to the connection flow,
                                                    // with an analytics tag sent before the host is
                                                    // told.
                                                    if (returnCode == ORDER_LINKED_TO_USER_ERROR_CODE || returnCode == ORDER_LINKED_TO_OTHER_USER_ERROR_CODE) {
                                                        AnalyticsHelper.INSTANCE.tagClickOnConnectionInRestorePurchase();
                                                        if (listener != null) {
                                                            listener.userHasClickedOnConnectionButton();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }).show(getChildFragmentManager(), "error");
                                }
                            }
                        } else {
                            // A loading state disables the button so repeated taps cannot queue
                            // another restoration.
                            restorationButton.setEnabled(false);
                        }
                    }
                }
            });
        }
        // The screen analytics tag is sent each time this callback runs, whether or not the view
        // lifecycle owner was available.
        AnalyticsHelper.INSTANCE.tagInAppSettingsScreen();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.data_view:
                // Tapping the details shares the order as text; nothing happens when the view
                // model or its current order is missing.
                PurchaseOrder order = viewModel != null ? viewModel.getCurrentOrder().getValue() : null;
                if (order != null) {
                    // Six label/value lines with the same values as the screen, the state
                    // recomputed at tap time against the current date.
                    String content = String.format("%s %s\n%s %s\n%s %s\n%s %s\n%s %s\n%s %s", getString(R.string.setting_label_purchaseproduct), order.getProductName(), getString(R.string.setting_label_purchasestate), getString(new Date().after(order.getExpirationDate()) ? R.string.setting_label_purchasestate_expired : R.string.setting_label_purchasestate_pending), getString(R.string.setting_label_purchaseorderid), order.getOrderId(), getString(R.string.setting_label_purchaserefid), order.getOriginalOrderId(), getString(R.string.setting_label_purchasecreationdate), dateFormat.format(order.getOriginalOrderDate()), getString(R.string.setting_label_purchaseexpirationdate), dateFormat.format(order.getExpirationDate()));
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_button_purchaserestore));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, content);

                    // A chooser lets the user pick the app that receives the text, titled with the
                    // copy-to-clipboard message.
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.inapp_message_copytoclipboard)));
                }
                break;
            case R.id.in_app_purchase_restoration_button:
            case R.id.in_app_purchase_restoration_link:
                // The last event is only peeked, not consumed, so checking it here does not stop
                // the observer from handling it; a restoration still loading makes the tap do
                // nothing.
                ResourceBase<PurchaseOrderDto> currentResourceValue = (viewModel != null && viewModel.getRestoringOrder().getValue() != null) ? viewModel.getRestoringOrder().getValue().peekContent() : null;
                if (currentResourceValue != null && currentResourceValue.isLoading()) {
                    return;
                }

                // The loading view appears at once, before the view model posts its loading event,
                // and is hidden when a finished event reaches the observer.
                loadingView.setVisibility(View.VISIBLE);
                viewModel.restoreOrder();
                break;
            case R.id.in_app_subscription_button:
                // The package name comes from the tapped view's context.
                String url = String.format(PLAY_STORE_SUBSCRIPTION_URL, view.getContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The superclass may return no view; all binding happens only when it does, and the method
        // returns its result unchanged.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            this.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", EIApplication.getLocale());
            // The default calendar's time zone is the device zone, so order dates are displayed in
            // local time.
            TimeZone tz = Calendar.getInstance().getTimeZone();
            this.dateFormat.setTimeZone(tz);

            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setLabelText(R.string.settings_label_inapp);
            toolbar.setListener(this);

            loadingView = view.findViewById(R.id.loading_view);
            productTextView = view.findViewById(R.id.product_value_textview);
            stateTextView = view.findViewById(R.id.state_value_textview);
            keyTextView = view.findViewById(R.id.key_value_textview);
            refTextView = view.findViewById(R.id.ref_value_textview);
            creationDateTextView = view.findViewById(R.id.creationdate_value_textview);
            expirationDateTextView = view.findViewById(R.id.expirationdate_value_textview);

            dataGroup = view.findViewById(R.id.data_group);
            dataView = view.findViewById(R.id.data_view);
            dataView.setOnClickListener(this);

            purchaseNoneTextView = view.findViewById(R.id.purchasenone_textview);

            restorationButton = view.findViewById(R.id.in_app_purchase_restoration_button);
            restorationButton.setOnClickListener(this);

            restorationLink = view.findViewById(R.id.in_app_purchase_restoration_link);
            restorationLink.setOnClickListener(this);

            inAppSubscriptionButton = view.findViewById(R.id.in_app_subscription_button);
            inAppSubscriptionButton.setOnClickListener(this);
            inAppSubscriptionInfos = view.findViewById(R.id.in_app_purchase_informations_textview);
            iconeInfosImageView = view.findViewById(R.id.information_icon_imageview);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Click and toolbar listeners are cleared first, so the detached views keep no reference
        // back to this fragment.
        dataView.setOnClickListener(null);
        inAppSubscriptionButton.setOnClickListener(null);
        restorationButton.setOnClickListener(null);
        restorationLink.setOnClickListener(null);
        toolbar.setListener(null);

        productTextView = null;
        stateTextView = null;
        keyTextView = null;
        refTextView = null;
        creationDateTextView = null;
        expirationDateTextView = null;
        inAppSubscriptionButton = null;
        restorationButton = null;
        restorationLink = null;
        loadingView = null;
        dataView = null;
        dateFormat = null;
        dataGroup = null;
        purchaseNoneTextView = null;
        toolbar = null;
        inAppSubscriptionInfos = null;
        iconeInfosImageView = null;
        // The superclass is called only after all view references have been released.
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        // Back is forwarded to the host only when a listener is attached.
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // default is nothing to do
    }

    @Override
    public void userHasClickedOnToolbar() {
        // default is nothing to do
    }
}
