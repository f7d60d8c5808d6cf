/*
 * Shows the screen that follows an in-app purchase, with a create-account card and an underlined
 * skip link. Both clicks are tagged in analytics and then passed to the host listener; a back
 * press is tagged as a skip too. The public fromConnectionScreen flag must be set before the view
 * is created, because onCreateView reads it to decide whether to send the screen-view tag.
 */
package com.e_i.presse.view.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.e_i.presse.R;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;

/**
 * Screen shown after an in-app purchase, offering to create an account or to skip this step.
 */

public class InAppPurchaseAccountFragment extends FragmentBase<InAppPurchaseAccountFragment.Listener> implements View.OnClickListener {

    private CardView createAccountTextView;
    private CustomTextView ignoreStepTextView;
    private CustomTextView createAccountButtonTextView;

    /**
     * Read only in onCreateView; when true, the screen-view analytics tag is not sent.
     */
    public boolean fromConnectionScreen = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_subscription_success_layout;
    }

    @Override
    public boolean onBackPressed() {
            // Back is tagged the same way as the skip link, then the base class decides how it is
            // handled.
            AnalyticsHelper.INSTANCE.tagClickOnIgnoreButtonInInAppScreen();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive while no listener is attached are dropped without any analytics tag.
        if (view != null && listener != null) {
            switch (view.getId()) {
                case R.id.create_account_button:
                        // The tag carries the button's current label text.
                        AnalyticsHelper.INSTANCE.tagClickOncreateAccountButtonInInAppScreen(createAccountButtonTextView.getText()
                                .toString());
                    listener.userHasClickedOnCreateAccountButton();
                    break;
                case R.id.ignore_textview:
                        AnalyticsHelper.INSTANCE.tagClickOnIgnoreButtonInInAppScreen();
                    // Skipping reuses the listener's back-button callback, so the host handles it
                    // exactly like back.
                    listener.userHasClickedOnBackButton();
                        break;
                default:
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View architectureView = super.onCreateView(inflater, container, savedInstanceState);
        if (architectureView != null) {
            createAccountTextView = architectureView.findViewById(R.id.create_account_button);
            // The label is searched inside the card, not across the whole layout.
            createAccountButtonTextView = createAccountTextView
                    .findViewById(R.id.create_account_button_textview);
            ignoreStepTextView = architectureView.findViewById(R.id.ignore_textview);
            TextExtensionsKt._underlineText(ignoreStepTextView);

            createAccountTextView.setOnClickListener(this);
            ignoreStepTextView.setOnClickListener(this);
            if (!fromConnectionScreen) {
                AnalyticsHelper.INSTANCE.tagInAppPurchaseAccountScreen();
            }
        }
        return architectureView;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before the references are dropped, so the old views no longer
        // point back to the fragment.
        createAccountTextView.setOnClickListener(null);
        ignoreStepTextView.setOnClickListener(null);
        createAccountTextView = null;
        ignoreStepTextView = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    /**
     * Adds the create-account callback; the skip path uses userHasClickedOnBackButton from the
     * base listener.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnCreateAccountButton();
    }
}
