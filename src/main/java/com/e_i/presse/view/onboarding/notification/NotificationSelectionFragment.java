/*
 * Onboarding step where the user turns push notifications on or off, picks editorial and Batch
 * channels, and then finishes onboarding. onActivityCreated gets the view model and observes four
 * LiveData: custom channels, Batch channels, the primary notification model and the initial load
 * state. Load failures go to listener.getNotificationListHasFailed. The loading view hides once
 * both the custom list and the primary model have arrived. Toggling the main switch checks the
 * system notification permission and the Batch consent stored in SessionData, and shows a
 * settings, permission or consent prompt when one is missing. The accept button saves through
 * BatchHelper, marks onboarding as displayed and notifies the listener.
 */
package com.e_i.presse.view.onboarding.notification;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.notification.BatchHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.notification.NotificationModelSelected;
import com.e_i.presse.view.notification.NotificationSettingsView;
import com.e_i.presse.view.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationSelectionFragment extends FragmentBase<NotificationSelectionFragment.Listener>
        implements View.OnClickListener, NotificationSettingsView.Listener {
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnTerminate();
        void getNotificationListHasFailed();
    }

    protected NotificationSettingsView notificationSettingsView;
    /**
     * The caller fills this before onActivityCreated. It is sent once with the screen tag and then
     * nulled, so a later onActivityCreated tags with null.
     */
    public HashMap<String, String> trackingProperties;
    private CustomTextView terminateButton;
    protected NotificationSelectionViewModel viewModel;
    /**
     * Primary model delivered by the view model; null until it arrives and again after
     * onDestroyView. While null, the loading view stays visible, switching on does nothing, and
     * save adds no channels.
     */
    private NotificationModelSelected primaryNotificationModel;
    private View loadingView;
    /**
     * Set by the first non-null custom list. With primaryNotificationModel, it decides when
     * handleLoadingView hides the spinner.
     */
    private boolean modelsHaveLoaded = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_notification_selection;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NotificationSelectionViewModel.Factory factory = new NotificationSelectionViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(NotificationSelectionViewModel.class);
        // Observers are bound to the view lifecycle, so they stop before onDestroyView nulls
        // notificationSettingsView. A non-null list fills the custom channels; a null list is
        // reported as a failure.
        viewModel.getNotificationModelList().observe(getViewLifecycleOwner(), notificationModelList -> {
            if (notificationModelList != null) {
                // hide loading view if model is already loaded
                notificationSettingsView.setCustomChannels(notificationModelList);
                modelsHaveLoaded = true;
                handleLoadingView();
            } else {
                if (listener != null)
                    listener.getNotificationListHasFailed();
            }
        });

        viewModel.getBatchChannelList().observe(getViewLifecycleOwner(), batchChannelList -> {
            if (batchChannelList != null) {
                notificationSettingsView.setBatchChannels(batchChannelList);
            }
        });


        // Needs a live view and context. Preferences expand only if system notifications are on, a
        // user authorisation exists and is Batch-authorised, and the primary model is selected.
        // Otherwise they collapse to height 0; a null authorisation also collapses, unlike in
        // onSystemNotificationEnabled.
        viewModel.getPrimaryNotificationSubscribed().observe(getViewLifecycleOwner(), notificationModelSelected -> {
            if (notificationModelSelected != null && getView() != null && getContext() != null) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                SessionData sessionData = SessionData.INSTANCE;
                if (areNotificationsEnabled && sessionData.getUserAuthorisation() != null &&
                    sessionData.getUserAuthorisation().isBatchAuthorised() && notificationModelSelected.isSelected()) {
                    notificationSettingsView.setMainIsSelected(true);
                    // display user preferences
                    notificationSettingsView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else {
                    // hide user preferences by default or if no notification model has been subscribed
                    notificationSettingsView.setMainIsSelected(false);
                    notificationSettingsView.getLayoutParams().height = 0;
                }
                // Kept even when the section is collapsed, so a later switch toggle or save can
                // use it.
                this.primaryNotificationModel = notificationModelSelected;
                handleLoadingView();
            }
        });

        // Loading and other non-final states are ignored; only a final state that is not a
        // success, such as the view model's no-data or network-error, reaches the listener.
        viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.isFinal() && !resource.isSuccess()) {
                if (listener != null)
                    listener.getNotificationListHasFailed();
            }
        });

        AnalyticsHelper.INSTANCE.tagNotificationSettingsScreen(trackingProperties);
        trackingProperties = null;

    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is dropped entirely, including save and the onboarding
        // flag.
        if (listener == null)
            return;

        if (view.getId() == R.id.accept_button) {
            // Channels are registered before onboarding is flagged as shown and before the
            // listener navigates away.
            save();
            SessionData.INSTANCE.setOnBoardingHasBeenDisplayed(true);
            listener.userHasClickedOnTerminate();
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is used without a null check, and the layout must contain
        // v_notification_settings because setListener dereferences it directly.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        loadingView = view.findViewById(R.id.loading_view);
        terminateButton = view.findViewById(R.id.accept_button);
        if (terminateButton != null)
            terminateButton.setOnClickListener(this);

        notificationSettingsView = view.findViewById(R.id.v_notification_settings);
        notificationSettingsView.setListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches click and settings listeners and drops view references so nothing holds the
        // destroyed view hierarchy; the view lifecycle observers restore primaryNotificationModel
        // for a new view.
        if (terminateButton != null)
            terminateButton.setOnClickListener(null);
        terminateButton = null;

        notificationSettingsView.setListener(null);
        notificationSettingsView = null;

        primaryNotificationModel = null;
        loadingView = null;

        super.onDestroyView();
    }


    /**
     * Builds the editorial list only when the primary model exists and the main switch is on: the
     * primary model first, then each selected CUSTOM channel. For example, with the switch on, A
     * and B checked and Batch topic X checked, editorial registers [primary, A, B] and Batch
     * registers [X]. With the switch off, an empty editorial list is still registered.
     */
    public void save() {
        List<NotificationModel> notificationModelList = new ArrayList<>();
        if (primaryNotificationModel != null && notificationSettingsView != null && notificationSettingsView.getMainIsSelected()) {
            notificationModelList.add(primaryNotificationModel.getNotificationModel());

           List<NotificationModelSelected> notificationModelSelectedList = notificationSettingsView.getSelectedChannels().get(NotificationSettingsView.ChannelType.CUSTOM);
           if (notificationModelSelectedList != null) {
               for (NotificationModelSelected notificationModelSelected : notificationModelSelectedList) {
                   notificationModelList.add(notificationModelSelected.getNotificationModel());
               }
           }

           // handle batch channels
            List<String> batchChannels = new ArrayList<>();
            List<NotificationModelSelected> batchModelSelectedList = notificationSettingsView.getSelectedChannels().get(NotificationSettingsView.ChannelType.BATCH);
            if (batchModelSelectedList != null) {
                for (NotificationModelSelected notificationModelSelected : batchModelSelectedList) {
                    batchChannels.add(notificationModelSelected.getNotificationModel().getKey());
                }
                // Runs only when the BATCH entry exists, so with the switch off Batch topic
                // registrations are not touched here.
                BatchHelper.INSTANCE.registerBatchChannels(batchChannels, true);
            }
        }
        BatchHelper.INSTANCE.registerRedacChannels(notificationModelList, true);
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    /**
     * The custom list and the primary model arrive through separate LiveData in either order; each
     * observer calls this, and only the second arrival hides the spinner.
     */
    private void handleLoadingView() {
        if (loadingView != null && modelsHaveLoaded && primaryNotificationModel != null) {
            loadingView.setVisibility(View.GONE);
        }
    }


    // Event
    @Override
    public void userHasToggledMainNotificationSwitch(boolean onIsSelected) {
        // Turning off clears every selection, revokes push authorisation and collapses
        // preferences, whether or not the primary model has loaded.
        if (!onIsSelected) {
            deselectAll();
            BatchHelper.INSTANCE.registerPushNotificationAuthorization(false);
            notificationSettingsView.getLayoutParams().height = 0;
            return;
        }

        if (primaryNotificationModel == null)
            return;

        // A null context is treated as notifications enabled and goes straight to the consent
        // check.
        if (getContext() == null || NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            // Case 1 : Android notifications are enabled in phone settings
            onSystemNotificationEnabled();
        } else {
            // Case 2 : Android notifications are currently disabled in phone settings
            if (notificationSettingsView != null) {
                // The switch is forced back off while the system blocks notifications, before a
                // settings dialog (Android 12 and lower) or a runtime permission request (Android
                // 13).
                notificationSettingsView.setMainIsSelected(false);
                BatchHelper.INSTANCE.registerPushNotificationAuthorization(false);
            }

            // Android <= 12
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                showSettingsDialog();
            }
            else {
                // Android 13
                // Display system request notification dialog
                BatchHelper.INSTANCE.requestSystemPermission(getContext(), consentGiven -> {
                    // Granting consent turns the switch back on, whose listener runs
                    // onSystemNotificationEnabled; refusal falls back to the settings dialog.
                    if (consentGiven) {
                        if (notificationSettingsView != null)
                            notificationSettingsView.setMainIsSelected(true);
                    }
                    else {
                        showSettingsDialog();
                    }
                });
            }
        }
    }

    /**
     * A missing user authorisation counts as allowed here; an existing one must be
     * Batch-authorised. Refusal turns the switch off, revokes push and asks for consent.
     */
    private void onSystemNotificationEnabled() {
        SessionData sessionData = SessionData.INSTANCE;
        if (sessionData.getUserAuthorisation() == null || sessionData.getUserAuthorisation().isBatchAuthorised()) {
            if (primaryNotificationModel != null) {
                primaryNotificationModel.setSelected(true);
                BatchHelper.INSTANCE.registerPushNotificationAuthorization(true);
                notificationSettingsView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        else {
            if (notificationSettingsView != null) {
                notificationSettingsView.setMainIsSelected(false);
                BatchHelper.INSTANCE.registerPushNotificationAuthorization(false);
            }
            showCMPDialog();
        }
    }

    /**
     * Clears the same objects the view model's LiveData holds, then re-sets them on the view so
     * checkboxes redraw; Batch channels keep their state.
     */
    private void deselectAll() {
        if (viewModel == null)
            return;

        List<NotificationModelSelected> notificationSelectedList = viewModel.getNotificationModelList().getValue();
        if (notificationSelectedList != null && !notificationSelectedList.isEmpty()) {
            for (NotificationModelSelected notificationModelSelected : notificationSelectedList) {
                notificationModelSelected.setSelected(false);
            }

            // update checkbox graphic
            if (notificationSettingsView != null) {
                notificationSettingsView.setCustomChannels(notificationSelectedList);
            }
        }

        if (primaryNotificationModel != null)
            primaryNotificationModel.setSelected(false);
    }

    /**
     * Shown only while the view exists. The title formats the app name into its string, and the
     * positive button opens the system notification settings.
     */
    private void showSettingsDialog() {
        if (getView() == null)
            return;

        // Show system settings dialog
        MessageDialog dialog = MessageDialog.Companion.newInstance(
                String.format(getString(R.string.settings_notifications_no_notification_title), getString(R.string.app_name)),
                getString(R.string.settings_notifications_no_notification_message),
                getString(R.string.common_action_cancel),
                getString(R.string.settings_label_title),
                new MessageDialog.Listener() {
                    @Override
                    public void handlePositiveButtonClickActions() {
                        NavigationUtils.INSTANCE.openSystemNotificationSettings(getContext());
                    }
                });
        dialog.show(getChildFragmentManager(), "settings");
    }

    /**
     * Approving records Batch consent through DidomiHelper but leaves the switch off, so the user
     * must toggle it again to subscribe.
     */
    private void showCMPDialog() {
        if (getView() == null)
            return;

        // Show CMP dialog consent if necessary
        MessageDialog dialog = MessageDialog.Companion.newInstance(
                getString(R.string.settings_notifications_no_CMP_title),
                getString(R.string.settings_notifications_no_CMP_message),
                getString(R.string.common_action_cancel),
                getString(R.string.common_action_approve),
                new MessageDialog.Listener() {
                    @Override
                    public void handlePositiveButtonClickActions() {
                        DidomiHelper.INSTANCE.setBatchConsent();
                    }
                });
        dialog.show(getChildFragmentManager(), "rgpd");
    }

}
