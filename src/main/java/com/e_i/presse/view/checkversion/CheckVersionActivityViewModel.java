/*
 * Exposes one fixed ApplicationVersionState to the version-check screen. The nested Factory exists
 * because the view model needs that state as a constructor argument. The getters read straight
 * through to the wrapped state, and only the message is changed, from null to an empty string.
 */
package com.e_i.presse.view.checkversion;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.ApplicationVersionState;

/**
 * Holds the version state that CheckVersionActivity shows: its message, its state and the store or page URL.
 */
public class CheckVersionActivityViewModel extends ViewModel {

    private final ApplicationVersionState state;

    public CheckVersionActivityViewModel(ApplicationVersionState state) {
        this.state = state;
    }

    @NonNull
    public String getMessage() {
        // A null message becomes "" so the @NonNull promise holds for callers.
        return state.getMessage() == null ? "" : state.getMessage();
    }

    public ApplicationVersionState.State getState() {
        return state.getState();
    }

    public String getUrl() {
        return state.getUrl();
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final ApplicationVersionState state;

        public Factory(ApplicationVersionState state) {
            this.state = state;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not inspected; the result is always a CheckVersionActivityViewModel
            // over the state given to this factory.
            return (T) new CheckVersionActivityViewModel(state);
        }
    }
}
