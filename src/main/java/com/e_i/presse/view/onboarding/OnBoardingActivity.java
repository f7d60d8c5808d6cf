/*
 * Drives the onboarding flow by showing an intro fragment on first creation, then, on each
 * listener callback, choosing whether to push front-page selection, push notification selection or
 * open the main screen. Every choice reads the activity-scoped view model, which the intro
 * fragment also gets from the same provider, so both share one instance. The home list comes from
 * the screen layout repository, and the selected home and subscriptions are read live from their
 * repositories. Each path that leaves onboarding starts MainActivity and calls finish(), so
 * pressing back from the main screen does not return here.
 */
package com.e_i.presse.view.onboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;

public class OnBoardingActivity extends ActivityBase implements OnBoardingFragment.Listener, FrontPageSelectionFragment.Listener, NotificationSelectionFragment.Listener {
    private OnBoardingActivityViewModel viewModel;

    private void goToFrontPageSelection() {
        FrontPageSelectionFragment frontPageSelectionFragment = new FrontPageSelectionFragment();
        // Set before the fragment is added, so it is in place when the fragment starts running.
        frontPageSelectionFragment.isInSettingsMode = false;
        // Added with a back stack entry and a tag, so popBackStack() in userHasClickedOnBackButton
        // returns to the screen underneath.
        addFragmentToViewIdAndToBackstack(getSupportFragmentManager().getPrimaryNavigationFragment(), frontPageSelectionFragment, R.id.fragment_holder, "front_page_selection");
    }

    private void goToNotificationSelection() {
        NotificationSelectionFragment notificationSelectionFragment = new NotificationSelectionFragment();
        addFragmentToViewIdAndToBackstack(getSupportFragmentManager().getPrimaryNavigationFragment(), notificationSelectionFragment, R.id.fragment_holder, "notification_selection");
    }

    /**
     * True only when there is more than one home and no valid selection among them. For example,
     * three homes with a selected home missing from the list gives true. A single home is silently
     * stored as the selection and gives false. A null list, which means not loaded yet or loaded
     * with a failure, also gives false, so that step is skipped.
     */
    private boolean shouldFrontPageSelectionBeShown() {
        if ((viewModel.getHomeList() != null && viewModel.getHomeList().size() > 1) && (viewModel.getSelectedHome() == null || !viewModel.getHomeList().contains(viewModel.getSelectedHome()))) {
            return true;
        } else if (viewModel.getHomeList() != null && viewModel.getHomeList().size() == 1) {
            HomeLayout onlyHome = viewModel.getHomeList().get(0);
            viewModel.setSelectedHome(onlyHome);
        }

        return false;
    }

    private boolean shouldNotificationBeShown() {
        // A null subscription list or one with fewer than two entries shows the step. For example,
        // one subscription shows it and two skip it.
        return viewModel.getNotificationsSubscribed() == null || viewModel.getNotificationsSubscribed().size() < 2;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_on_boarding_layout;
    }

    @Override
    public void getNotificationListHasFailed() {
        // A failed notification list skips the rest of onboarding rather than leaving the user on
        // a broken step.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void handleDeepLink(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DidomiHelper.INSTANCE.setUpNotice(this);

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            addFragmentToViewId(new OnBoardingFragment(), R.id.fragment_holder, "on_boarding");
        }

        OnBoardingActivityViewModel.Factory factory = new OnBoardingActivityViewModel.Factory((BaseApplication) getApplication());

        // The provider returns the existing instance after a configuration change, so the
        // factory's create runs only once per activity scope.
        viewModel = new ViewModelProvider(this, factory).get(OnBoardingActivityViewModel.class);
    }

    @Override
    public void setStatusBarBackgroundColor(boolean b) {

    }

    @Override
    public void userHasClickedOnBackButton() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void userHasClickedOnFinish() {
        // Reached after front-page selection, so only the notification check remains before
        // leaving for the main screen.
        if (shouldNotificationBeShown()) {
            goToNotificationSelection();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void userHasClickedOnStartButton() {
        // The order matters. The front-page check runs first and may store the only home as the
        // selection as a side effect before the notification check runs.
        if (shouldFrontPageSelectionBeShown()) {
            goToFrontPageSelection();
        } else if (shouldNotificationBeShown()) {
            goToNotificationSelection();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void userHasClickedOnTerminate() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
