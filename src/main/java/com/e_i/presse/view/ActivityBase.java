package com.e_i.presse.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's activities: sets the layout of getActivityLayout, hands the deep link it was opened with to
 * handleDeepLink, and places fragments in its views.
 */
public abstract class ActivityBase extends AppCompatActivity implements FragmentBaseListener {

    @LayoutRes
    public abstract int getActivityLayout();

    public abstract void handleDeepLink(Uri deepLink);

    public abstract void setStatusBarBackgroundColor(boolean colorizeStatusBar);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        if (savedInstanceState == null && getIntent() != null && getIntent().getData() != null) {
            handleDeepLink(getIntent().getData());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.getData() != null) {
            handleDeepLink(intent.getData());
        }
    }

    /**
     * Replaces what the view holds by the fragment, which becomes the primary navigation fragment.
     */
    public void addFragmentToViewId(Fragment fragment, @IdRes int viewId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(viewId, fragment, tag)
                .setPrimaryNavigationFragment(fragment)
                .commit();
    }

    /**
     * Shows the new fragment over the current one in the view; going back brings the current one back.
     */
    public void addFragmentToViewIdAndToBackstack(@Nullable Fragment currentFragment, Fragment newFragment, @IdRes int viewId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        transaction.add(viewId, newFragment, tag)
                .setPrimaryNavigationFragment(newFragment)
                .addToBackStack(tag)
                .commit();
    }
}
