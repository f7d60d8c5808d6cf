/*
 * Shows a full article in the shared web detail screen, with its view model built from the
 * application's services plus this fragment's content, content list, width, user path and tablet
 * flag. A tap on a link whose authority contains the main-image key opens the gallery for the
 * current content's images through the listener.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;

import java.util.List;

public class ArticleDetailFragment extends WebContentDetailFragment<ArticleDetailFragment.Listener, ArticleDetailFragmentViewModel> {

    private static final String MAIN_IMAGE_LINK_KEY = "mainImage";

    @Override
    public ArticleDetailFragmentViewModel createViewModel() {
        ArticleDetailFragmentViewModel.Factory factory = new ArticleDetailFragmentViewModel.Factory(
                BaseApplication.getApplication(), content, contentList, getAvailableWidth(), getUserPath(), deviceIsTablet());
        return new ViewModelProvider(this, factory).get(ArticleDetailFragmentViewModel.class);
    }

    @Override
    public boolean hasHandledLink(Uri uri) {
        // Returns false, so the caller handles the link, when there is no listener, no URI, an
        // empty authority or no loaded content. The match is a substring test, so any authority
        // that contains the key counts.
        if (listener != null && null != uri && !StringUtils.isEmpty(uri.getAuthority())) {

            if (uri.getAuthority().contains(MAIN_IMAGE_LINK_KEY)) {
                if (null != viewModel && null != viewModel.getContent()) {
                    listener.userHasClickedOnGallery(viewModel.getContent(), viewModel.getContent().getImages());
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldIncrementViewCount() {
        return true;
    }

    public interface Listener extends ContentDetailFragmentListener {

        void userHasClickedOnGallery(ContentBase content, List<Image> images);
    }
}
