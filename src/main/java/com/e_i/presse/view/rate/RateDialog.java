/*
 * Shows a rate-the-app prompt with two buttons. The rate button tags analytics and opens the app's
 * store page; the decline button tags analytics and dismisses. It has no listener, and a cancel by
 * back press or outside tap is tagged as the same decline event. Both buttons are wired in the
 * positive hook, so the other hooks are left empty.
 */
package com.e_i.presse.view.rate;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.NavigationUtils;

public class RateDialog extends CustomDialogFragmentBase {

    @Override
    public int getLayoutId(){
        return R.layout.dialog_rate_app_layout;
    }

    @Override
    public void getInitialTextViewId(@NonNull View rootView) {}

    @Override
    public void getNegativeTextViewIdAndListener(@NonNull View rootView) {}

    @Override
    public void getPositiveTextViewIdAndListener(@NonNull View rootView) {
        CustomTextView rateAppButtonTextView = rootView.findViewById(R.id.rate_app_button);
        rateAppButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.INSTANCE.tagClickOnRateAppButton();
                // The dialog stays open after opening the store page; only the decline button or a
                // cancel closes it.
                NavigationUtils.INSTANCE.openApplicationPlayStorePage(getContext());
            }
        });

        CustomTextView dontRateAppButtonTextView = rootView.findViewById(R.id.dont_rate_app_button);
        dontRateAppButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.INSTANCE.tagClickOnDontRateAppButton();
                dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Counts a cancel as declining, so the decline tag fires whether the user taps the button
        // or backs out.
        AnalyticsHelper.INSTANCE.tagClickOnDontRateAppButton();
        super.onCancel(dialog);
    }

    //region Public Functions
    public static RateDialog newInstance() {
        RateDialog rateDialog = new RateDialog();
        rateDialog.setCancelable(true);
        return rateDialog;
    }
    //endregion

}
