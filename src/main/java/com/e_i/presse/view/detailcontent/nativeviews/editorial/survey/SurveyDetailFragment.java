/*
 * Shows a survey's detail screen in a list. It builds its view model through a factory, and gives
 * the list a SurveyAdapter that reports back to the fragment. The fragment watches the view
 * model's initial loading state to show or hide the loading view, and shows a short error message
 * when loading ends in failure. It passes header image clicks to its listener as a gallery
 * request, and passes survey votes to the view model.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragment;

import java.util.List;

/**
 * Présentation détaillé d'un sondage.
 */
public class SurveyDetailFragment extends NativeContentDetailFragment<SurveyDetailFragment.Listener, SurveyDetailFragmentViewModel>
                                  implements SurveyAdapter.Listener {


    // region Listener

    /**
     * Listener utilisé par le fragment.
     */
    public interface Listener extends ContentDetailFragmentListener {

        /**
         * L'utilisateur a cliqué sur la galerie d'un article.
         * - content : article détenant la galerie.
         * - images : images à afficher dans la galerie.
         */
        public void userHasClickedOnGallery(final ContentBase content,
                                            final List<Image> images);
    }

    // endregion


    // region Construction de la vue du détail d'un article

    /**
     * Crée et retourne le view model associé au fragment.
     */
    @Override
    public SurveyDetailFragmentViewModel createViewModel() {
        // The factory gets the application, the current content, the content list and the user
        // path, so the view model is built around the content this fragment displays.
        SurveyDetailFragmentViewModel.Factory factory = new SurveyDetailFragmentViewModel.Factory(BaseApplication.getApplication(),
                                                                                                  content,
                                                                                                 contentList,
                                                                                                 getUserPath());

        // Scoping the provider to the fragment returns the same view model instance for as long as
        // the fragment keeps its ViewModelStore, rather than building a new one on each call.
        return new ViewModelProvider(this, factory).get(SurveyDetailFragmentViewModel.class);
    }


    /**
     * Instancie l'adapter associée au recyclerview.
     */
    @Override
    public NativeAdapter getAdapter(final GamAdLoader gamAdLoader, final AdPartnerHelper.Loader partnerAdLoader) {
        // The fragment is passed twice: once as the adapter's listener, which receives vote
        // clicks, and once as its provider. The partner ad loader argument is not used here; only
        // the ad loader is handed on.
        return new SurveyAdapter(this, gamAdLoader, this);
    }


    /**
     * Instantie le module de chargement des publicités de l'écosystème adpartner.
     */
    @Override
    public AdPartnerHelper.Loader instantiatePartnerAdLoader() {
        // No partner ad loader is created for surveys, so the base class receives null from this
        // method.
        return null;
    }


    /**
     * Opérations effectuées une fois que l'activité associée au fragment a été créée.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The base setup must run first, because the code below relies on viewModel and
        // loadingView.
        super.onActivityCreated(savedInstanceState);

        // Binding the observer to the view lifecycle ties the observation to the current view
        // instead of to the whole fragment.
        if(getViewLifecycleOwner() != null) {
            ((SurveyDetailFragmentViewModel)viewModel).getInitialLoadingState().observe(getViewLifecycleOwner(),
                                                                                        new Observer<ResourceBase>() {
                                                                                            @Override
                                                                                            public void onChanged(@Nullable ResourceBase state) {
                                                                                                // A null state or a missing loading view leaves the
                                                                                                // screen as it is.
                                                                                                if ((state != null) && (loadingView != null)) {
                                                                                                    // Only a final state ends loading. For example, a
                                                                                                    // final state that is not a success shows the error
                                                                                                    // toast and then hides the loader.
                                                                                                    if (state.isFinal()) {
                                                                                                        // A failure still reaches the hide step below, so
                                                                                                        // the loader never stays on screen after a final
                                                                                                        // state.
                                                                                                        if(!state.isSuccess()) {
                                                                                                            Toast.makeText(getContext(), getResources().getString(R.string.common_error_unknow), Toast.LENGTH_SHORT).show();
                                                                                                        }

                                                                                                        loadingView.setVisibility(View.GONE);
                                                                                                    }
                                                                                                    else {
                                                                                                        // Any state that is not final, such as loading,
                                                                                                        // keeps the loading view visible.
                                                                                                        loadingView.setVisibility(View.VISIBLE);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        });
        }
    }


    /**
     * A noter que, lorsque l'utilisateur quitte le fragment sans revenir, onDestroyView() est appelée avant onDestroy().
     */
    @Override
    public void onDestroyView() {
        // Only delegates, so all view teardown happens in the base class.
        super.onDestroyView();
    }

    // endregion


    // region Listener de l'en-tête

    /**
     * L'utilisateur a cliqué sur l'image d'un article.
     */
    @Override
    public void userHasClickedOnHeaderImage() {
        // Without a listener the click is ignored.
        if(listener != null) {
            // The article comes from the view model, and its own images make up the gallery.
            ContentBase article = viewModel.getContent();

            listener.userHasClickedOnGallery(article, article.getImages());
        }
    }

    // endregion

    // region SurveyAdapter.Listener

    @Override
    public void userHasClickedOnVoteForSurvey(SurveyOption survey,
                                              int surveyPosition) {
        // The vote, with the option and its position, is passed only when a view model exists.
        if (viewModel != null) {
            ((SurveyDetailFragmentViewModel)viewModel).voteForSurvey(survey, surveyPosition);
        }
    }

    // endregion

}
