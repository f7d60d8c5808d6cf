package com.e_i.presse.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.helpers.suggestion.UserPath;

/**
 * Base of the app's screens: inflates getFragmentLayout and takes its listener from the hosting activity.
 *
 * @param <T> Type of listener; the hosting activity implements it
 */
public abstract class FragmentBase<T extends com.e_i.presse.core.view.FragmentBaseListener> extends Fragment {

    protected T listener;

    private UserPath userPath;

    @LayoutRes
    public abstract int getFragmentLayout();

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener set by whoever created the fragment is kept.
        if (listener == null && context instanceof com.e_i.presse.core.view.FragmentBaseListener) {
            listener = (T) context;
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getFragmentLayout(), container, false);
    }

    /**
     * The host asks first when the user goes back; true means the fragment handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean shouldHideBottomNavigationBar() {
        return false;
    }

    public boolean shouldFragmentChangeStatusBarState() {
        return true;
    }

    public boolean shouldSecureContentFragment() {
        return false;
    }

    public boolean isUserAuthenticated() {
        return SessionData.INSTANCE.isUserAuthenticated();
    }

    public boolean deviceIsTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    public UserPath getUserPath() {
        return userPath;
    }

    public void setUserPath(UserPath userPath) {
        this.userPath = userPath;
    }
}
