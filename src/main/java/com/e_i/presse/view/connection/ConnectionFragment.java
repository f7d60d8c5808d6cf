/*
 * Drives sign-in through ConnectionFragmentViewModel. Each button first checks the form fields
 * here, then calls the view model. LiveData observers registered in onViewCreated show the loading
 * view and act once a request reaches a final state. A connection result goes through
 * handleConnection, which asks the host for the terms page, or starts an in-app purchase
 * restoration and reports success, or shows an error dialog. A successful account creation chains
 * into an ordinary connection with the new credentials. fromInAppScreen and trackingProperties are
 * read in onViewCreated, so they must be set before the view is created.
 */
package com.e_i.presse.view.connection;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.util.Map;

/**
 * The connection screen: email and password, Google and Facebook sign-in, lost password and
 * account creation. A connection whose terms are not yet accepted asks the host for the terms page
 * in validation mode, then connects again with the terms accepted.
 */
public class ConnectionFragment extends FragmentBase<ConnectionFragment.Listener>
        implements CustomToolbar.Listener, LostPasswordDialog.LostPasswordDialogListener, CguFragment.CguFragmentListener {

    /**
     * Extends FragmentBaseListener, which supplies the userHasClickedOnBackButton callback that
     * the toolbar's back button forwards to.
     */
    public interface Listener extends FragmentBaseListener {
        /** The user is connected: the host closes the screen. */
        void userHasBeenConnected();

        /** The terms must be accepted: the host shows CguFragment in validation mode with this listener. */
        void userHasToValidateCgu(CguFragment.CguFragmentListener cguListener);

        /** The terms page, for reading only. */
        void userHasClickedOnCgu();
    }

    /**
     * Matched in onActivityResult to tell the Google sign-in result apart from other results,
     * which go to the view model's callback manager.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;
    /**
     * Bundle key for resetEmailPending, so that a reset request still in flight when the fragment
     * is recreated still shows its result.
     */
    private static final String STATE_RESET_EMAIL_PENDING = "reset_email_pending";

    /** Read when the view model is first created. */
    public boolean fromInAppScreen = false;
    /**
     * Handed to the connection screen tag in onViewCreated.
     */
    public Map<String, String> trackingProperties;

    private ConnectionFragmentViewModel viewModel;
    private CustomToolbar toolbar;
    private LoadingView loadingView;
    private EditText emailEditText;
    private EditText passwordEditText;
    private View connectionGroup;
    private View creationGroup;
    private Spinner titleSpinner;
    private EditText lastNameEditText;
    private EditText firstNameEditText;
    private EditText creationEmailEditText;
    private EditText creationPasswordEditText;
    private CheckBox cguCheckBox;
    private CheckBox mailingCheckBox;
    private CheckBox partnersMailingCheckBox;
    /**
     * True only between submitting a lost-password email and showing its result. The reset
     * observer checks it, so a result already shown and then replayed to a new view by the
     * LiveData is not shown again.
     */
    private boolean resetEmailPending = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_connection_layout;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        toolbar = view.findViewById(R.id.custom_toolbar);
        toolbar.setLabelText(R.string.connection_title);
        toolbar.setListener(this);
        loadingView = view.findViewById(R.id.loading_view);
        connectionGroup = view.findViewById(R.id.ll_connection);
        creationGroup = view.findViewById(R.id.ll_account_creation);
        emailEditText = view.findViewById(R.id.et_email);
        passwordEditText = view.findViewById(R.id.et_password);
        titleSpinner = view.findViewById(R.id.sp_title);
        // Spinner positions start at 0; createAccount sends position + 1 as the title.
        titleSpinner.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.account_titles)));
        lastNameEditText = view.findViewById(R.id.et_last_name);
        firstNameEditText = view.findViewById(R.id.et_first_name);
        creationEmailEditText = view.findViewById(R.id.et_creation_email);
        creationPasswordEditText = view.findViewById(R.id.et_creation_password);
        cguCheckBox = view.findViewById(R.id.cb_cgu);
        mailingCheckBox = view.findViewById(R.id.cb_mailing);
        partnersMailingCheckBox = view.findViewById(R.id.cb_mailing_partners);

        view.findViewById(R.id.b_connect).setOnClickListener(v -> connect());
        view.findViewById(R.id.tv_lost_password).setOnClickListener(v -> {
            // LostPasswordDialog gets this fragment as its listener, and the typed address comes
            // back through userHasValidateLostEmail.
            viewModel.tagPasswordForgotten();
            LostPasswordDialog.newInstance(this).show(getChildFragmentManager(), "lost_password");
        });
        view.findViewById(R.id.b_google).setOnClickListener(v -> connectWithGoogle());
        view.findViewById(R.id.b_facebook).setOnClickListener(v -> connectWithFacebook());
        view.findViewById(R.id.tv_create_account).setOnClickListener(v -> {
            // The choice of form lives in the view model, which outlives the view, so a recreated
            // view reopens on the same form.
            viewModel.setShouldDisplayAccountCreation(!viewModel.shouldDisplayAccountCreation());
            updateGroups();
        });
        view.findViewById(R.id.tv_cgu).setOnClickListener(v -> {
            if (listener != null) {
                listener.userHasClickedOnCgu();
            }
        });
        view.findViewById(R.id.b_create_account).setOnClickListener(v -> createAccount());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored before the observers are attached, because the reset observer reads this flag.
        if (savedInstanceState != null) {
            resetEmailPending = savedInstanceState.getBoolean(STATE_RESET_EMAIL_PENDING, resetEmailPending);
        }
        // ViewModelProvider returns the view model this fragment already holds, if there is one,
        // so the factory and its flag are used only once.
        viewModel = new ViewModelProvider(this, new ConnectionFragmentViewModel.Factory(BaseApplication.getApplication(), fromInAppScreen))
                .get(ConnectionFragmentViewModel.class);
        AnalyticsHelper.INSTANCE.tagConnectionScreen(trackingProperties);
        // Now that viewModel is set, shows the form the view model remembers.
        updateGroups();

        viewModel.getUserEmail().observe(getViewLifecycleOwner(), email -> {
            // Fills in a known email only when the field is empty, so text the user has already
            // typed is not overwritten.
            if (!StringUtils.isEmpty(email) && emailEditText.getText().length() == 0) {
                emailEditText.setText(email);
            }
        });
        viewModel.getUserConnection().observe(getViewLifecycleOwner(), event -> {
            // peekContent lets the loading view follow every state, even after the content was
            // handled. getContentIfNotHandled below makes sure a final result is acted on only
            // once, not again when the view is recreated.
            ResourceBase<ConnectionDto> resource = event != null ? event.peekContent() : null;
            if (resource == null) {
                return;
            }
            loadingView.setVisibility(resource.isLoading() ? View.VISIBLE : View.GONE);
            if (resource.isFinal() && event.getContentIfNotHandled() != null) {
                handleConnection(resource);
            }
        });
        viewModel.getFormSubmission().observe(getViewLifecycleOwner(), event -> {
            ResourceBase resource = event != null ? event.peekContent() : null;
            if (resource == null) {
                return;
            }
            loadingView.setVisibility(resource.isLoading() ? View.VISIBLE : View.GONE);
            if (resource.isFinal() && event.getContentIfNotHandled() != null) {
                if (resource.isSuccess()) {
                    // The account exists: connect with it, its terms accepted in the form.
                    viewModel.connectUser(creationEmailEditText.getText().toString().trim(),
                            creationPasswordEditText.getText().toString(), true, false);
                } else {
                    showMessage(errorMessage(resource));
                }
            }
        });
        viewModel.getResetEmailLiveData().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null && resource.isFinal() && resetEmailPending) {
                // The flag is cleared before the dialog is shown, so one result gives one dialog.
                resetEmailPending = false;
                loadingView.setVisibility(View.GONE);
                // On success, the returned data is the text shown; otherwise errorMessage picks
                // the text.
                showMessage(resource.isSuccess() && resource.getData() != null ? resource.getData() : errorMessage(resource));
            }
        });
        viewModel.getInAppPurchaseRestoration().observe(getViewLifecycleOwner(), event -> {
            // Taken with getContentIfNotHandled, so a restored purchase order is stored once.
            ResourceBase<com.e_i.presse.webservice.purchase.PurchaseOrderDto> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource != null && resource.isSuccess() && resource.getData() != null && resource.getData().getPurchaseOrder() != null) {
                viewModel.setCurrentPurchaseOrder(resource.getData().getPurchaseOrder());
            }
        });
    }

    /**
     * The order matters. An account whose terms are not accepted returns before any restoration or
     * connected callback; the host then shows the terms page, and userHasValidatedCgu connects
     * again.
     */
    private void handleConnection(ResourceBase<ConnectionDto> resource) {
        if (resource.isSuccess() && resource.getData() != null) {
            ConnectionDto dto = resource.getData();
            if (!dto.getHasValidatedCgu()) {
                if (listener != null) {
                    listener.userHasToValidateCgu(this);
                }
                return;
            }
            // The restoration is started but not waited for: the host is told right after that the
            // user is connected.
            if (dto.getShouldRestoreInAppPurchase()) {
                viewModel.restoreInAppPurchase();
            }
            if (listener != null) {
                listener.userHasBeenConnected();
            }
        } else {
            showMessage(errorMessage(resource));
        }
    }

    /**
     * A server message wins when the resource is an error that has text. Otherwise a network
     * failure shows the generic connection error, and any other case, including a success without
     * data, shows the connection-specific error.
     */
    private String errorMessage(ResourceBase resource) {
        if (resource.isError() && !StringUtils.isEmpty(resource.message)) {
            return resource.message;
        }
        return getString(resource.isNetworkError() ? R.string.common_error_connection : R.string.connection_error);
    }

    private void showMessage(String message) {
        MessageDialog.Companion.newInstance(getString(R.string.common_msg_info), message, getString(R.string.common_action_ok))
                .show(getChildFragmentManager(), "connection_message");
    }

    private void updateGroups() {
        // viewModel is null before onViewCreated, so the connection form is the default.
        boolean creation = viewModel != null && viewModel.shouldDisplayAccountCreation();
        creationGroup.setVisibility(creation ? View.VISIBLE : View.GONE);
        connectionGroup.setVisibility(creation ? View.GONE : View.VISIBLE);
    }

    private void connect() {
        // The email is trimmed, but the password is kept exactly as typed, spaces included.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            showMessage(getString(R.string.connection_error_empty));
            return;
        }
        // Hides the keyboard so that the loading view and any dialog are not covered.
        ViewUtils.hideKeyboard(getContext(), passwordEditText);
        // The third argument is false here and true in the two calls made after the terms were
        // accepted, in the creation form or on the terms page.
        viewModel.connectUser(email, password, false, false);
    }

    private void createAccount() {
        // The terms box is checked before the other fields, so an unchecked box is reported even
        // when fields are empty.
        if (!cguCheckBox.isChecked()) {
            showMessage(getString(R.string.connection_error_cgu));
            return;
        }
        String lastName = lastNameEditText.getText().toString().trim();
        String firstName = firstNameEditText.getText().toString().trim();
        String email = creationEmailEditText.getText().toString().trim();
        String password = creationPasswordEditText.getText().toString();
        if (StringUtils.isEmpty(lastName) || StringUtils.isEmpty(firstName) || StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            showMessage(getString(R.string.connection_error_empty));
            return;
        }
        // Adding 1 turns the 0-based spinner position into the title value sent; for example, the
        // first entry sends 1.
        viewModel.submitUserData(titleSpinner.getSelectedItemPosition() + 1, lastName, firstName, email, password,
                true, mailingCheckBox.isChecked(), partnersMailingCheckBox.isChecked(), true);
    }

    private void connectWithGoogle() {
        viewModel.tagGoogleConnection();
        Intent intent = viewModel.getsignInIntent();
        try {
            // A missing intent is thrown as ActivityNotFoundException so that it goes through the
            // same catch and shows the same Google error.
            if (intent == null) {
                throw new ActivityNotFoundException();
            }
            // The result comes back in onActivityResult with GOOGLE_SIGN_IN_REQUEST_CODE.
            startActivityForResult(intent, GOOGLE_SIGN_IN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            showMessage(getString(R.string.connection_error_google));
        }
    }

    /** Uses the Facebook session of the device; the Facebook login screen is not part of the app. */
    private void connectWithFacebook() {
        viewModel.tagFacebookConnection();
        // The current token is read only once the SDK is initialised; otherwise the case is
        // treated like having no session.
        AccessToken token = FacebookSdk.isInitialized() ? AccessToken.getCurrentAccessToken() : null;
        // A missing or expired token shows the Facebook error instead of connecting.
        if (token != null && !token.isExpired()) {
            viewModel.connectUserWithFacebook(token.getToken(), false);
        } else {
            showMessage(getString(R.string.connection_error_facebook));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google result is handed over as it is, whatever resultCode is, and data may be null.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            viewModel.connectUserWithGoogle(data);
        } else if (viewModel.getCallbackManager() != null) {
            viewModel.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void userHasValidatedCgu() {
        // Connects again with the email and password the view model holds, this time with the
        // terms flag set.
        viewModel.connectUser(viewModel.getEmail(), viewModel.getPassword(), true, false);
    }

    @Override
    public void userHasValidateLostEmail(String email) {
        // Shown at once; the reset observer hides it when the result is final.
        loadingView.setVisibility(View.VISIBLE);
        resetEmailPending = true;
        viewModel.submitUserResetEmail(email);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RESET_EMAIL_PENDING, resetEmailPending);
    }

    @Override
    public void userHasDismissedDialog(@NonNull DialogFragmentBase dialogFragmentBase) {
    }

    @Override
    public void onDestroyView() {
        // Detaches the toolbar's listener so the toolbar no longer calls into this fragment once
        // its view is gone.
        toolbar.setListener(null);
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void userHasClickedOnToolbar() {
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
    }
}
