package com.e_i.presse.core.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dialog drawn from its own layout: the subclass finds its initial text and wires its negative and positive
 * buttons in that layout.
 *
 * @param <T> Type of listener
 */
public abstract class CustomDialogFragmentBase<T extends DialogFragmentBase.DialogFragmentBaseListener> extends DialogFragmentBase {

    protected T listener;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void getInitialTextViewId(@NonNull View rootView);

    public abstract void getNegativeTextViewIdAndListener(@NonNull View rootView);

    public abstract void getPositiveTextViewIdAndListener(@NonNull View rootView);

    @Override
    protected DialogFragmentBaseListener getDialogListener() {
        return listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        getInitialTextViewId(rootView);
        getNegativeTextViewIdAndListener(rootView);
        getPositiveTextViewIdAndListener(rootView);
        return rootView;
    }
}
