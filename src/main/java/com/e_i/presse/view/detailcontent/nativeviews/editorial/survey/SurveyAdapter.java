package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeMetadataViewHolder;

import java.lang.ref.WeakReference;

/**
 * Adapter utilisé pour générer les viewholders de la liste des éléments du détail d'un sondage.
 */
class SurveyAdapter extends NativeAdapter implements NativeHeaderViewHolder.Listener, SurveyViewHolder.Listener {


    // region Element

    /**
     * Listener.
     */
    public interface Listener extends NativeAdapter.Listener {

        /**
         * L'utilisateur a cliqué sur le boutton Voter du sondage.
         * - surveyOption : l'option choisie.
         * - surveyPosition : la position de l'option.
         */
        public void userHasClickedOnVoteForSurvey(final SurveyOption surveyOption, int surveyPosition);
    }

    // endregion


    // region Properties

    /**
     * Listener.
     */

    private WeakReference<Listener> listenerWeakReference;

    /**
     * Type affichage pour le block sondage.
     */
    private static final int SURVEY_TYPE = 10;

    // endregion

    // region Constructor

    /**
     * Constructeur.
     */
    public SurveyAdapter(final Listener listener,
                         final GamAdLoader gamAdLoader,
                         final Provider provider) {

        // The listener is passed to the base class and also kept here. The vote callback exists
        // only on this subtype.
        super(listener, gamAdLoader, provider);
        listenerWeakReference = new WeakReference<>(listener);
    }

    // endregion


    // region Maintenance de l'adapter

    /**
     * Retourne un ViewHolder pour les vues spécifiques.
     */
    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(final ViewGroup parent,
                                                         final int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // SURVEY_TYPE (10) must stay distinct from the other types handled here (0 and 6), or
        // survey blocks would get the wrong holder.
        switch (viewType) {
            // Métadonnées
            case 6:
                viewHolder = NativeMetadataViewHolder.newInstance(parent);
                break;

            // En-tête
            case 0:
                // This adapter is passed as the header's listener, so header clicks reach the
                // fragment through it.
                viewHolder = SurveyHeaderViewHolder.newInstance(parent, this);
                break;


            case SURVEY_TYPE:
                viewHolder = SurveyViewHolder.newInstance(parent, this);
                break;

            // Any other type gets the default holder, so this method never returns null.
            default:
                viewHolder = NativeDefaultViewHolder.newInstance(parent);
                break;
        }

        return viewHolder;
    }

    /**
     * Retourne le type spécifique associé à un block.
     */
    @Override
    public int getSpecificViewType(final NativeContentDetailFragmentViewModel.NativeItem item,
                                   final int position) {
        // Only survey items get a specific type here; every other item gets -1.
        if(item instanceof SurveyDetailFragmentViewModel.SurveyItem) {
            return SURVEY_TYPE;
        }

        return -1;
    }

    // endregion

    // region Listener
    @Override
    public void userHasClickedOnVoteForSurvey(SurveyOption surveyOption,
                                              int surveyPosition) {
        // The vote is forwarded only while the fragment listener is alive; otherwise it is
        // silently dropped.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnVoteForSurvey(surveyOption, surveyPosition);
        }
    }

    // endregion
}
