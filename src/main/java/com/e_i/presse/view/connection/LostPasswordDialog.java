/*
 * A dialog that asks for an email address to reset the password. newInstance makes it cancelable,
 * sets the OK and Cancel labels, and stores an optional listener; when none was given, onAttach
 * looks one up from the host. The positive button checks only that the field is non-empty, then
 * passes the email to the listener, and the dialog stays open while the field is empty.
 */
package com.e_i.presse.view.connection;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LostPasswordDialog extends DialogFragmentBase<LostPasswordDialog.LostPasswordDialogListener> {

    private TextInputEditText emailEditText;
    private TextInputLayout textEmailLayout;
    private TextView textViewIndicator;

    public interface LostPasswordDialogListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasValidateLostEmail(String email);
    }

    public static LostPasswordDialog newInstance(LostPasswordDialogListener listener) {
        LostPasswordDialog instance = new LostPasswordDialog();
        instance.setCancelable(true);

        // Texts
        instance.positiveButtonTextId = R.string.common_action_ok;
        instance.negativeButtonTextId = R.string.common_action_cancel;
        instance.listener = listener;

        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener passed to newInstance takes precedence; the host lookup only fills in when
        // the field is still null.
        if (listener == null) {
            listener = findHostListener(LostPasswordDialogListener.class);
        }
    }

    @Override
    public View createView() {

        View view = super.createView();

        if (view != null) {

            emailEditText = view.findViewById(R.id.email_edittext);
            // Copy and paste are turned off on this field, so the address must be typed.
            TextExtensionsKt._disableCopyAndPaste(emailEditText);
            textEmailLayout = view.findViewById(R.id.reset_email_inputlayout);

            textViewIndicator = view.findViewById(R.id.textview_lost_pasword);
            // The indicator text is set only when the layout contains that view.
            if (textViewIndicator != null) {
                textViewIndicator.setText(getResources().getString(R.string.ident_message_lostpassword));
            }
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lost_password_layout;
    }

    /**
     * The return value decides whether the dialog closes: an empty field shows the error and
     * returns false, while any non-empty text clears the error, notifies the listener and returns
     * true. The text is not checked for email format.
     */
    @Override
    public boolean handlePositiveButtonClick() {

        String email = emailEditText.getText().toString();

        boolean check = true;
        if (StringUtils.isEmpty(email)) {
            textEmailLayout.setError(getResources().getString(R.string.account_error_no_email));
            textEmailLayout.setErrorEnabled(true);
            check = false;
        } else {
            textEmailLayout.setErrorEnabled(false);
        }

        // Returns true even when no listener is set, so the dialog then closes without the email
        // being sent anywhere.
        if (check) {
            if (listener != null) {
                listener.userHasValidateLostEmail(email);
            }
            return true;
        } else {
            // Do not close the dialog if form is not validated
            return false;
        }
    }
}
