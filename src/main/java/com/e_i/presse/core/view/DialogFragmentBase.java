package com.e_i.presse.core.view;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: tells its listener when it is dismissed.
 */
public abstract class DialogFragmentBase extends DialogFragment {

    public interface DialogFragmentBaseListener {

        void userHasDismissedDialog(@NonNull DialogFragmentBase dialogFragmentBase);

    }

    /**
     * The fragment or activity that showed this dialog, when it is a listenerType, else null: the
     * listener that a dialog recreated by the system (a rotation) takes back.
     */
    @Nullable
    protected <L> L findHostListener(@NonNull Class<L> listenerType) {
        Object host = getParentFragment() != null ? getParentFragment() : getContext();
        return listenerType.isInstance(host) ? listenerType.cast(host) : null;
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
