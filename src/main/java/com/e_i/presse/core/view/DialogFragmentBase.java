package com.e_i.presse.core.view;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: tells its listener when it is dismissed.
 */
public abstract class DialogFragmentBase extends DialogFragment {

    public interface DialogFragmentBaseListener {

        void userHasDismissedDialog(@NonNull DialogFragmentBase dialogFragmentBase);

    }

    /**
     * The listener told of the dismissal, if any.
     */
    protected DialogFragmentBaseListener getDialogListener() {
        return null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogFragmentBaseListener listener = getDialogListener();
        if (listener != null) {
            listener.userHasDismissedDialog(this);
        }
    }
}
