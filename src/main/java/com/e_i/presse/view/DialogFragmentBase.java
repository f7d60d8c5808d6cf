package com.e_i.presse.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog holding the view of getLayoutId, with a positive and a negative button when their texts are set.
 * The positive button closes the dialog only when handlePositiveButtonClick returns true.
 *
 * @param <T> Type of listener
 */
public abstract class DialogFragmentBase<T extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener>
        extends com.e_i.presse.core.view.DialogFragmentBase {

    protected T listener;
    @StringRes
    protected int positiveButtonTextId;
    @StringRes
    protected int negativeButtonTextId;

    private static final String POSITIVE_BUTTON_TEXT_ID = "positive_button_text_id";
    private static final String NEGATIVE_BUTTON_TEXT_ID = "negative_button_text_id";

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates (a rotation) gets back the button texts it was given.
        if (savedInstanceState != null) {
            positiveButtonTextId = savedInstanceState.getInt(POSITIVE_BUTTON_TEXT_ID);
            negativeButtonTextId = savedInstanceState.getInt(NEGATIVE_BUTTON_TEXT_ID);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITIVE_BUTTON_TEXT_ID, positiveButtonTextId);
        outState.putInt(NEGATIVE_BUTTON_TEXT_ID, negativeButtonTextId);
    }

    /**
     * Returns true when the dialog may close.
     */
    public abstract boolean handlePositiveButtonClick();

    @Override
    protected DialogFragmentBaseListener getDialogListener() {
        return listener;
    }

    public View createView() {
        return LayoutInflater.from(requireContext()).inflate(getLayoutId(), null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (getLayoutId() != 0) {
            builder.setView(createView());
        }
        if (positiveButtonTextId != 0) {
            builder.setPositiveButton(positiveButtonTextId, null);
        }
        if (negativeButtonTextId != 0) {
            builder.setNegativeButton(negativeButtonTextId, (dialog, which) -> dismiss());
        }
        final AlertDialog dialog = builder.create();
        // The positive button is wired once shown, so a failed check keeps the dialog open.
        dialog.setOnShowListener(d -> {
            if (positiveButtonTextId != 0) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (handlePositiveButtonClick()) {
                        dismiss();
                    }
                });
            }
        });
        return dialog;
    }
}
