/*
 * Shows restricted content behind a paywall in the shared web detail screen and reports paywall
 * display and clicks to analytics. After the page scripts run, an injected script polls the
 * paywall element's position and sends it through a JavaScript bridge. Scrolling and becoming
 * visible then compare that position with the bottom of the screen, tagging the display once per
 * page view under a flag kept in the view model. Link taps with known authorities become
 * subscribe, connection or change-offer calls on the listener, Poool widget events go to
 * analytics, and connection changes are pushed back into the page.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.poool.PooolWebInterface;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.PaywallPositionWebInterface;

public class RestrictedDetailFragment extends WebContentDetailFragment<RestrictedDetailFragment.Listener, RestrictedDetailFragmentViewModel>
        implements PaywallPositionWebInterface.Listener, PooolWebInterface.PooolModuleListener {

    private static final String MORE_INFO_LINK_KEY = "subscribe-more";
    private static final String SUBSCRIBE_LINK_KEY = "subscribe";
    private static final String CONNECTION_LINK_KEY = "connection";
    private static final String ESSENTIAL_LINK_KEY = "essential";
    private static final String ESSENTIAL_MORE_INFO_LINK_KEY = "essential-more";

    /**
     * Paywall top in screen pixels, written by the bridge. It is -2 until the first report and
     * negative when the page has no paywall element; any value of zero or less blocks the display
     * tag.
     */
    int paywallTopPosition = -2;
    /**
     * Page offset of the bottom edge of the visible screen, refreshed on each scroll.
     */
    private int screenBottomScrollY = 0;

    @Override
    public RestrictedDetailFragmentViewModel createViewModel() {
        RestrictedDetailFragmentViewModel.Factory factory = new RestrictedDetailFragmentViewModel.Factory(
                BaseApplication.getApplication(), content, contentList, getAvailableWidth(), getUserPath(), deviceIsTablet());
        return new ViewModelProvider(this, factory).get(RestrictedDetailFragmentViewModel.class);
    }

    private void tagStaticPaywallIfNecessary() {
        // Fires only once the paywall top is known, that top has passed above the screen bottom,
        // and nothing was tagged since the last page view. Example: a paywall top of 2000 against
        // a screen bottom of 500 + 1920 = 2420 passes. Clearing the flag first stops later scrolls
        // from tagging again.
        if (paywallTopPosition > 0 && screenBottomScrollY > paywallTopPosition && viewModel.canTagPaywall) {
            viewModel.canTagPaywall = false;
            AnalyticsHelper.Content.INSTANCE.tagPaywallDisplay();
        }
    }

    @Override
    public boolean shouldIncrementViewCount() {
        return false;
    }

    @Override
    public void executeWebInterfaceJavaScript() {
        // Base scripts run first, then the poller. Each second it reports the top of the first
        // paywall-4-wrapper element in page coordinates, or -1 if there is none. Its repeat
        // counter is never reset, so polling stops on the fourth tick that equals the previous
        // value; with no paywall, that is after four seconds.
        super.executeWebInterfaceJavaScript();

        // every second, check the paywall position
        executeJsFunction("\n" +
                "                let lastPaywallTopPosition = -1;\n" +
                "                let paywallPositionFixedCount = 0;\n" +
                "                let paywallInterval = setInterval(function() {\n" +
                "                    let paywallTopPosition = document.getElementsByClassName('paywall-4-wrapper') != null && document.getElementsByClassName('paywall-4-wrapper').length > 0\n" +
                "                        ? (document.getElementsByClassName('paywall-4-wrapper')[0].getBoundingClientRect()['top'] + window.scrollY) \n" +
                "                        : -1;\n" +
                "                    window.PaywallPositionWebInterface.paywallPosition(paywallTopPosition);\n" +
                "                    \n" +
                "                    if (paywallTopPosition != lastPaywallTopPosition) {\n" +
                "                        lastPaywallTopPosition = paywallTopPosition;\n" +
                "                    } else {\n" +
                "                        paywallPositionFixedCount++;\n" +
                "                        \n" +
                "                        if (paywallPositionFixedCount > 3) {\n" +
                "                            clearInterval(paywallInterval);\n" +
                "                        }\n" +
                "                    }\n" +
                "                }, 1000);\n" +
                "            ");

    }

    @Override
    public void handleScroll(int oldScrollY, int scrollY) {
        super.handleScroll(oldScrollY, scrollY);

        if (getContext() != null) {
            // Screen height is in physical pixels, which matches the density-scaled paywall top.
            // The step is skipped once the fragment is detached, since getResources would then
            // throw.
            screenBottomScrollY = scrollY + getResources().getDisplayMetrics().heightPixels;

            tagStaticPaywallIfNecessary();
        }
    }

    @Override
    public boolean hasHandledLink(Uri uri) {
        // Authorities must match a key exactly, and the two subscribe keys share one branch. Known
        // keys return true even when no content is loaded, so the web view does not follow them;
        // unknown keys return false. The generic more-info and connection tags are sent only for a
        // non-Poool paywall, while the subscribe tag carries the Poool flag.
        if (uri != null && !StringUtils.isEmpty(uri.getAuthority()) && listener != null) {

            switch (uri.getAuthority()) {
                case MORE_INFO_LINK_KEY:
                case SUBSCRIBE_LINK_KEY:
                    if (!viewModel.isPooolPaywall)
                        AnalyticsHelper.INSTANCE.tagClickOnMoreInfoInPaywall();
                    if (viewModel.getContent() != null) {
                        AnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnPaywall(viewModel.getContent().getUrl(), viewModel.isPooolPaywall);
                        listener.userHasClickedOnSubscribeButton(viewModel.getContent().getUrl());
                    }
                    return true;
                case CONNECTION_LINK_KEY:
                    if (!viewModel.isPooolPaywall)
                        AnalyticsHelper.INSTANCE.tagClickOnConnectionInPaywall();
                    listener.userHasClickedOnConnectionButton();
                    return true;
                case ESSENTIAL_LINK_KEY:
                    AnalyticsHelper.INSTANCE.tagClickOnChangeOfferInPaywall();
                    if (viewModel.getContent() != null) {
                        AnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnPaywall(viewModel.getContent().getUrl(), viewModel.isPooolPaywall);
                    }
                    listener.userHasClickedOnChangeOffer();
                    return true;
                case ESSENTIAL_MORE_INFO_LINK_KEY:
                    AnalyticsHelper.INSTANCE.tagClickOnMoreInfoForEssentialInPaywall();
                    listener.userHasClickedOnChangeOffer();
                    return true;

            }
        }
        return false;
    }

    @Override
    public void paywallPosition(int position) {
        // Runs on the bridge thread, where the fragment may already be detached.
        if (getContext() == null) return;
        // Scales the page's CSS pixels to screen pixels: a report of 800 at density 2.5 stores
        // 2000. Negative reports stay negative.
        this.paywallTopPosition = (int) (position * getResources().getDisplayMetrics().density);
    }

    /**
     * Re-arms the one-shot display tag so a later scroll or visibility check can tag the paywall
     * for this new page view. It does nothing before the view model exists.
     */
    public void hitPageViewEvent() {
        if (viewModel != null) {
            viewModel.canTagPaywall = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tells the page script the screen has appeared and re-checks the display tag, since the
        // paywall may already be on screen without any scroll.
        if (isVisibleToUser) {
            executeJsFunction("pooolAppViewDidAppear();");
            tagStaticPaywallIfNecessary();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getViewLifecycleOwner() != null) {
            // The page gets the inverse of the connection state as a string, so a connected user
            // sends "false"; null values are ignored.
            viewModel.isUserConnectedLiveData().observe(getViewLifecycleOwner(), connected -> {
                if (connected != null) {
                    executeJsFunction("changedBtConnect(\"" + !connected + "\")");
                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        if (webView != null) {
            // The bridge name must match window.PaywallPositionWebInterface in the injected
            // poller. Both interfaces are added only when the base has created a web view.
            webView.addJavascriptInterface(new PaywallPositionWebInterface(this), "PaywallPositionWebInterface");
            webView.addJavascriptInterface(new PooolWebInterface(this), PooolWebInterface.Companion.getTAG());
        }
        return result;
    }

    @Override
    public void onSubscribeClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        // All four Poool click callbacks send the same tag with scenario, widget and button.
        AnalyticsHelper.Content.INSTANCE.tagPooolPaywallClick(scenario, widget, button);
    }

    @Override
    public void onLoginClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        AnalyticsHelper.Content.INSTANCE.tagPooolPaywallClick(scenario, widget, button);
    }

    @Override
    public void onDiscoveryLinkClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        AnalyticsHelper.Content.INSTANCE.tagPooolPaywallClick(scenario, widget, button);
    }

    @Override
    public void onCustomButtonClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        AnalyticsHelper.Content.INSTANCE.tagPooolPaywallClick(scenario, widget, button);
    }

    @Override
    public void onPaywallSeen(@NonNull String scenario, @NonNull String widget) {
        // Shares the one-shot flag with the static paywall check, so a page view yields at most
        // one display tag from either path.
        if (viewModel.canTagPaywall) {
            viewModel.canTagPaywall = false;
            AnalyticsHelper.Content.INSTANCE.tagPooolPaywallDisplay(scenario, widget);
        }
    }

    public interface Listener extends ContentDetailFragmentListener {

        void userHasClickedOnConnectionButton();

        void userHasClickedOnChangeOffer();

    }
}
