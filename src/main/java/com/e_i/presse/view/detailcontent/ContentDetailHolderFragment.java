/*
 * One page of a content pager: it loads a content item through its view model, then shows the
 * matching detail fragment as a child tagged "content". Each value from getContent first goes to
 * handleLoading; a successful one builds the child in displayContent, attempts an analytics screen
 * tag and may request an interstitial. Visibility hints are forwarded to the child, and
 * screenCanBeTagged lets each visible period tag the screen once. A weakly held PagerListener
 * hears nested-scroll changes, to disable pager swiping, and interstitial requests. The public
 * fields must be set before onActivityCreated.
 */
package com.e_i.presse.view.detailcontent;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomWebView;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.live.LiveDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichLiveDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.WebContentDetailFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ContentDetailHolderFragment extends LoadingFragmentBase implements CustomWebView.NestedScrollListener, RichLiveDetailFragment.RefreshListener {
    /**
     * The same tag is used when replacing the child and when looking it up in setUserVisibleHint.
     */
    private static final String FRAGMENT_TAG = "content";

    private ContentDetailHolderFragmentViewModel viewModel;

    // ---- Pager ----

    public interface PagerListener {
        /**
         * Receives the nested-scroll state from isNestedScrolling unchanged.
         */
        void disablePagerScroll(boolean disable);
        /**
         * Called right after an interstitial load has been requested.
         */
        void interstitialWasRequested();
    }

    /**
     * Held weakly, so get() can return null; each use checks it.
     */
    private WeakReference<PagerListener> pagerListener;

    // ---- Tracking ----

    private boolean screenCanBeTagged = true;

    // ---- Methods ----

    public void setPagerListener(final PagerListener pagerListener) {
        // A null argument is ignored and any earlier listener is kept.
        if (pagerListener != null) {
            this.pagerListener = new WeakReference<>(pagerListener);
        }
    }

    /**
     * Both flags must be set before onActivityCreated. shouldDisplayInterstitial is read by the
     * factory and again when the interstitial would load, so the pager can withdraw it from pages
     * already created; isPreloaded is copied into web children when they are created.
     */
    public boolean shouldDisplayInterstitial = false;
    public boolean isPreloaded = false;

    // ---- Properties ----

    public ContentLight content;
    /**
     * Handed to the factory; the view model's copy is passed to every child fragment.
     */
    public List<ContentLight> contentList;
    public HashMap<String, String> trackingProperties;

    // ---- Fragment Lifecycle ----

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation ViewModelProvider returns the existing view model, so these arguments are
        // read only when it is first created.
        final ViewModelProvider.Factory factory = new ContentDetailHolderFragmentViewModel.Factory(BaseApplication.getApplication(),
                content,
                contentList,
                shouldDisplayInterstitial,
                getUserPath(),
                trackingProperties);

        viewModel = new ViewModelProvider(this, factory).get(ContentDetailHolderFragmentViewModel.class);

        final LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();

        if (lifecycleOwner == null) {
            return;
        }

        viewModel.getContent().observe(lifecycleOwner, new Observer<ResourceBase<ContentBase>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ContentBase> resourceBase) {
                // Every value goes to handleLoading, including null and failures, so the loading,
                // error and no-data views follow the resource state.
                handleLoading(resourceBase);

                // Each successful value with data builds a new child and swaps it in.
                // displayContent comes before handleAnalyticsTag because tagging needs
                // holdedFragment to be set.
                if (resourceBase != null && resourceBase.isSuccess() && resourceBase.getData() != null) {
                    displayContent(resourceBase.getData());
                    handleAnalyticsTag();

                    // The interstitial event may arrive before or after the content; both
                    // observers call the same handler so that whichever comes last triggers it.
                    handleLoadingOfInterstitial(viewModel.shouldLoadInterstitialAd().getValue(), resourceBase);
                }
            }
        });

        // If this event arrives while content is still loading, the handler returns before reading
        // it, so the content observer can use it later.
        viewModel.shouldLoadInterstitialAd().observe(lifecycleOwner, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                if (booleanEvent != null) {
                    handleLoadingOfInterstitial(booleanEvent, viewModel.getContent().getValue());
                }
            }
        });
        viewModel.getUser().observe(lifecycleOwner, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {

            }
        });

        viewModel.getPurchaseOrder().observe(lifecycleOwner, new Observer<PurchaseOrder>() {
            @Override
            public void onChanged(@Nullable PurchaseOrder purchaseOrder) {

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();

        // Lets the next handleAnalyticsTag call tag the screen again.
        screenCanBeTagged = true;
    }

    @Override
    public void onDestroyView() {
        // The child's view is gone, so preload and handleAnalyticsTag do nothing until new content
        // is displayed.
        holdedFragment = null;

        super.onDestroyView();
    }

    // ---- Layout ----

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_not_loaded_content_layout;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    // ---- Display ----

    private Fragment holdedFragment = null;

    /**
     * Display {@link ContentBase} in the child fragment tagged {@link ContentDetailHolderFragment#FRAGMENT_TAG}
     *
     * The {@link ContentBase#hasUserAccessToContent} is used to display {@link RestrictedDetailFragment} if the user has no access to content
     *
     * @param contentBase {@link ContentBase} object to be displayed
     */
    private void displayContent(final ContentBase contentBase) {
        if (contentBase != null && viewModel != null) {
            FragmentBase contentFragment = null;

            // The access check comes first: without access, the restricted fragment is shown
            // whatever the content type.
            if (contentBase.getHasUserAccessToContent()) {
                // A type matching none of these branches leaves contentFragment null; nothing is
                // replaced and any previous child stays.
                if (contentBase instanceof Article) {
                    ArticleDetailFragment fragment = new ArticleDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                } else if (contentBase instanceof Audio) {
                    AudioDetailFragment fragment = new AudioDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                } else if (contentBase instanceof Gallery) {
                    GalleryDetailFragment fragment = new GalleryDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                } else if (contentBase instanceof Live) {
                    LiveDetailFragment fragment = new LiveDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                } else if (contentBase instanceof RichContent) {
                    RichContentDetailFragment fragment = new RichContentDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                } else if (contentBase instanceof RichLive) {
                    RichLiveDetailFragment fragment = new RichLiveDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();
                    // Only this child gets a refresh listener; its updates come back through
                    // contentHasBeenUpdate.
                    fragment.setRefreshListener(this);

                    contentFragment = fragment;
                } else if (contentBase instanceof Survey) {
                    SurveyDetailFragment fragment = new SurveyDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                } else if (contentBase instanceof Video) {
                    VideoDetailFragment fragment  = new VideoDetailFragment();
                    fragment.content = contentBase;
                    fragment.contentList = viewModel.getContentList();

                    contentFragment = fragment;
                }
            } else {
                RestrictedDetailFragment fragment = new RestrictedDetailFragment();
                fragment.content = contentBase;
                fragment.contentList = viewModel.getContentList();

                contentFragment = fragment;
            }

            if (contentFragment != null) {
                // The child inherits the view model's user path and this page's current
                // visibility.
                contentFragment.setUserPath(viewModel.getUserPath());

                // !!! setUserVisibleHint() ---> before replace !!!
                contentFragment.setUserVisibleHint(getUserVisibleHint());

                // Web children get the isPreloaded flag and report nested scrolling to this
                // fragment, which passes it on to the pager.
                if (contentFragment instanceof WebContentDetailFragment) {
                    ((WebContentDetailFragment)contentFragment).isPreloaded = isPreloaded;
                    ((WebContentDetailFragment)contentFragment).setNestedScrollListener(this);
                }

                // replace removes the previous child in the holder. commitAllowingStateLoss does
                // not throw when the state is already saved, but such a commit can be lost on
                // restore.
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_holder, contentFragment, FRAGMENT_TAG)
                        .setPrimaryNavigationFragment(contentFragment)
                        .commitAllowingStateLoss();

                // This reference is what preload and handleAnalyticsTag act on.
                holdedFragment = contentFragment;
            }
        }
    }

    // ---- Interstitial ----

    private void handleLoadingOfInterstitial(final Event<Boolean> event, final ResourceBase<ContentBase> resourceBase) {
        // Both checks run before the event is read, so an early event is not read until content
        // has loaded.
        if (event != null && resourceBase != null) {
            if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                final Boolean shouldLoadInterstitial = event.getContentIfNotHandled();

                // A null flag counts as false. shouldDisplayInterstitial is read here at load
                // time, so the pager can still withdraw the interstitial.
                if (shouldLoadInterstitial != null && shouldLoadInterstitial && shouldDisplayInterstitial) {
                    AdHelper.INSTANCE.loadInterstitialAd(getActivity(), AdHelper.INSTANCE.getTargetingForInterstitialAdOfContent(resourceBase.getData()));

                    if (pagerListener != null && pagerListener.get() != null) {
                        pagerListener.get().interstitialWasRequested();
                    }
                }
            }
        }
    }

    // ---- User Visible Hint ----

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible attempts a tag; becoming hidden re-arms tagging for the next visible
        // period.
        if (isVisibleToUser) {
            handleAnalyticsTag();
        } else {
            screenCanBeTagged = true;
        }

        // getChildFragmentManager throws when the fragment is not attached, so the hint is
        // forwarded only when added.
        if (isAdded()) {
            final Fragment fragment = this.getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);

            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    // ---- NestedScrollListener ----

    @Override
    public void isNestedScrolling(boolean value) {
        // Ignored when no pager listener is set or it has been collected.
        if (pagerListener != null && pagerListener.get() != null) {
            pagerListener.get().disablePagerScroll(value);
        }
    }

    // ---- Actions ----

    public void preload() {
        // Only web children can preload: the flag is set first, then preloadWebView runs.
        if (holdedFragment != null && holdedFragment instanceof WebContentDetailFragment) {
            ((WebContentDetailFragment)holdedFragment).isPreloaded = true;
            ((WebContentDetailFragment)holdedFragment).preloadWebView();
        }
    }

    @Override
    public void handleAnalyticsTag() {
        // Tags once per visible period. For example: shown, so it tags and the flag goes false;
        // swiped away, so the flag goes true; shown again, so it tags again. Before a child exists
        // nothing is tagged; the tag then happens after displayContent.
        if (getUserVisibleHint() && viewModel != null && holdedFragment != null && screenCanBeTagged) {
            viewModel.tagScreenView();

            screenCanBeTagged = false;

            // A restricted child also records its own page view event.
            if (holdedFragment != null && holdedFragment instanceof RestrictedDetailFragment) {
                ((RestrictedDetailFragment)holdedFragment).hitPageViewEvent();
            }
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        if (viewModel != null) {
            // Reloads the content, passing whether the session user is authenticated.
            viewModel.refreshContent(SessionData.INSTANCE.isUserAuthenticated());
        }
    }

    @Override
    public void contentHasBeenUpdate(@NonNull ContentBase contentBase) {
        if (viewModel != null) {
            // Forwards the content refreshed by the rich live child to the view model.
            viewModel.contentHasBeenUpdated(contentBase);
        }
    }
}
