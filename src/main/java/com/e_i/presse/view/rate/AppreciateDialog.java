/*
 * Asks the user whether they like the app, with one button for yes and one for no, and passes the
 * answer, or a cancel, to a Listener. Each button tags its own analytics event and calls the
 * listener only when one is set, then always dismisses. The listener is set by newInstance. When
 * the field is still null at attach time, as after the system recreates the fragment through its
 * no-arg constructor, onAttach falls back to the host's implementation.
 */
package com.e_i.presse.view.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;

public class AppreciateDialog extends CustomDialogFragmentBase<AppreciateDialog.Listener> {

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only looks up the host when newInstance supplied no listener, so an explicit listener
        // takes precedence.
        if (listener == null) {
            listener = findHostListener(Listener.class);
        }
    }

    @Override
    public int getLayoutId(){
        return R.layout.dialog_appreciate_app_layout;
    }

    @Override
    public void getNegativeTextViewIdAndListener(@NonNull View rootView) {
        CustomTextView dontReallyLikeAppButtonTextView = rootView.findViewById(R.id.dont_appreciate_button_textview);
        dontReallyLikeAppButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AnalyticsHelper.INSTANCE.tagClickOnDontReallyLikeAppButton();
                    listener.userHasClickedOnDontLikeAppButton();
                }
                // Runs even without a listener, so the button always closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void getPositiveTextViewIdAndListener(@NonNull View rootView) {
        CustomTextView likeAppButtonTextView = rootView.findViewById(R.id.appreciate_button_textview);
        likeAppButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    AnalyticsHelper.INSTANCE.tagClickOnLikeAppButton();
                    listener.userHasClickedOnLikeAppButton();
                }
                dismiss();
            }
        });
    }

    @Override
    public void getInitialTextViewId(@NonNull View rootView) {
        CustomTextView initialTextView = rootView.findViewById(R.id.initial_textview);
        // The initial label is a format string that receives the full application name as its
        // argument.
        initialTextView.setText(String.format(getString(R.string.rating_label_initial), getString(R.string.application_full_name)));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached on back press or an outside tap, not on the button clicks, which call dismiss().
        // The listener hears of the cancel, with this dialog as argument, before the base handling
        // runs.
        if (listener != null) {
            listener.userHasCancelledDialog(this);
        }
        super.onCancel(dialog);
    }

    //region Discrete Section
    public interface Listener extends DialogFragmentBaseListener {
        void userHasClickedOnLikeAppButton();
        void userHasClickedOnDontLikeAppButton();
        void userHasCancelledDialog(@NonNull DialogFragmentBase dialogFragmentBase);
    }
    //endregion

    //region Public Fun
    public static AppreciateDialog newInstance( Listener appRateListener ) {
        AppreciateDialog appRateDialog = new AppreciateDialog();
        appRateDialog.setCancelable(true);
        appRateDialog.listener = appRateListener;
        return appRateDialog;
    }
    //endregion

}
