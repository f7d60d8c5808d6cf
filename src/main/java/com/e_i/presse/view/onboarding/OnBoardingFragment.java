/*
 * The intro screen's only control is a start button. The button's enabled state follows the view
 * model's home-list-loaded flag, and a click is forwarded to the host activity through the
 * Listener. The view model comes from the activity scope, so the fragment shares the instance the
 * activity reads when deciding the next step. The button reference lives only between onCreateView
 * and onDestroyView.
 */
package com.e_i.presse.view.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;

public class OnBoardingFragment extends FragmentBase<OnBoardingFragment.Listener> implements View.OnClickListener {

    private CustomTextView startButton;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_on_boarding_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // Because the provider is scoped to the activity, this returns the activity's existing
            // instance and builds a new one only if none exists yet.
            OnBoardingActivityViewModel.Factory factory = new OnBoardingActivityViewModel.Factory(BaseApplication.getApplication());

            OnBoardingActivityViewModel viewModel = new ViewModelProvider(getActivity(), factory).get(OnBoardingActivityViewModel.class);

            // Observed with the view lifecycle as owner, so it is removed when the view is destroyed;
            // setButtonActivation still tolerates a missing button.
            viewModel.isHomeListLoaded().observe(getViewLifecycleOwner(), aBoolean -> {
                if (aBoolean != null) {
                    setButtonActivation(aBoolean);
                }
            });

            // Sent every time onActivityCreated runs, including after recreation.
            viewModel.tagOnBoardingScreen();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_start) {
            // The listener can be null when the fragment is not attached to a host that implements
            // it, so the click is dropped.
            if (listener != null) {
                listener.userHasClickedOnStartButton();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The view comes from the base class inflating getFragmentLayout(), so
            // R.id.button_start must exist in that layout.
            startButton = view.findViewById(R.id.button_start);

            startButton.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the click listener and the field so the destroyed view no longer points back to
        // this fragment.
        startButton.setOnClickListener(null);
        startButton = null;

        super.onDestroyView();
    }

    public void setButtonActivation(boolean isActive) {
        if (startButton != null) {
            startButton.setEnabled(isActive);
        }
    }

    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnStartButton();
    }
}
