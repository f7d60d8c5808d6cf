/*
 * The gallery page: runs the shared native detail flow with NativeContentViewModel and
 * NativeContentAdapter, without partner ads. The header image hands the content and all its images
 * to the host's gallery callback.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.gallery;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentViewModel;

import java.util.List;

/**
 * Detail of a gallery: its page, the header image opens the images.
 */
public class GalleryDetailFragment extends NativeContentDetailFragment<GalleryDetailFragment.Listener, NativeContentViewModel> {

    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnGallery(ContentBase content, List<Image> images);
    }

    @Override
    public NativeContentViewModel createViewModel() {
        // Needs content and contentList set beforehand. The fragment-scoped provider reuses an
        // existing view model, and only builds one through the factory when none exists.
        NativeContentViewModel.Factory factory = new NativeContentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        return new ViewModelProvider(this, factory).get(NativeContentViewModel.class);
    }

    @Override
    public NativeAdapter getAdapter(GamAdLoader gamAdLoader, AdPartnerHelper.Loader partnerAdLoader) {
        // Passes this fragment twice, as link listener and as provider; the partner loader
        // argument is not used.
        return new NativeContentAdapter(this, gamAdLoader, this);
    }

    @Override
    public AdPartnerHelper.Loader instantiatePartnerAdLoader() {
        // This page has no partner ad loader.
        return null;
    }

    @Override
    public void userHasClickedOnHeaderImage() {
        // Does nothing if the host listener, the view model or the content is missing; otherwise
        // sends the content with its image list.
        if (listener != null && viewModel != null && viewModel.getContent() != null) {
            listener.userHasClickedOnGallery(viewModel.getContent(), viewModel.getContent().getImages());
        }
    }
}
