/*
 * Holds the WebMenu for the customer-area detail screen and turns its URL into the one the WebView
 * loads. It also passes through the shared consent-script stream from DidomiHelper and the
 * screen's analytics tag. Factory supplies the menu because the constructor takes an argument.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.utils.CustomerAreaUtils;

class CustomerAreaDetailFragmentViewModel extends ViewModel {

    private final WebMenu menu;

    public CustomerAreaDetailFragmentViewModel(WebMenu menu) {
        this.menu = menu;
    }

    public LiveData<String> getConsentJavaScriptLiveData() {
        return DidomiHelper.INSTANCE.getConsentJavaScriptLiveData();
    }

    public WebMenu getMenu() {
        return menu;
    }

    /**
     * Returns "" when there is no menu or the menu's URL is empty. Otherwise CustomerAreaUtils
     * converts the URL into the app form of the customer-area address.
     */
    public String getUrl () {
        if (menu != null) {
            final String url = menu.getUrl();
            if (!StringUtils.isEmpty(url)) {
               return CustomerAreaUtils.INSTANCE.getUrlOfCustomerAreaForApp(url);
            }
        }
        return "";

    }

    public void tagCustomerAreaDetailScreen() {
        AnalyticsHelper.INSTANCE.tagCustomerAreaDetailScreen();
    }

    public static class Factory implements ViewModelProvider.Factory {

        private final WebMenu menu;

        public Factory(WebMenu menu) {
            this.menu = menu;
        }

        @SuppressWarnings("unchecked")
        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds this view model whatever class is requested, so the factory only suits
            // CustomerAreaDetailFragmentViewModel.
            return (T) new CustomerAreaDetailFragmentViewModel(menu);
        }
    }
}
