package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;

import java.lang.ref.WeakReference;

/**
 * Adapter utilisé pour gérer les options de l'enquête.
 */
class OptionsAdapter extends ListAdapter<SurveyOption, RecyclerView.ViewHolder>
                     implements OptionViewHolder.Listener {
    // region Element

    /**
     * Listener.
     */
    public interface Listener {

        /**
         * L'utilisateur a cliqué sur une option.
         * - position : position de l'option dans l'adapter.
         */
        public void userHasClickedOnOption(final int position);
    }

    // endregion


    // region Properties

    /**
     * Porteur du listener.
     */
    private final WeakReference<Listener> listenerReference;

    /**
     * Niveau du zoom (1 pour dimension normal).
     */
    private float zoomLevel = 1f;

    /**
     * Position de l'option actuellement sélectionnée.
     */
    private int selectedItemPosition = -1;

    /**
     * Le mode d'affichage des options (true - les résultats | false - pas encore votées).
     */
    private boolean resultMode = false;

    /**
     * Les options sont-elles cliquables
     */
    private boolean isClickable = true;

    /**
     * Type d'affichage.
     */
    private static final int OPTION_TYPE = 0;
    /**
     * The view type depends only on resultMode, so every row shares one type at a time.
     */
    private static final int RESULT_TYPE = 1;

    /**
     * Callback utilisé pour DiffUtil.
     */
    static DiffUtil.ItemCallback<SurveyOption> DIFF_CALLBACK = new DiffUtil.ItemCallback<SurveyOption>() {
        // A change only in the description counts as unchanged content, so that row is not
        // rebound.
        @Override
        public boolean areContentsTheSame(@NonNull SurveyOption option1, @NonNull SurveyOption option2) {
            return  ((option1.getKey().equals(option2.getKey())) &&
                     (option1.getPercent() == option2.getPercent()) &&
                     (option1.getPosition() == option2.getPosition()) &&
                     (option1.getNumberOfVotesReceived() == option2.getNumberOfVotesReceived()));
        }

        @Override
        public boolean areItemsTheSame(@NonNull SurveyOption option1, @NonNull SurveyOption option2) {
            // Identity relies on SurveyOption.equals; if it says two options differ, the row is
            // removed and re-added rather than updated.
            return option1.equals(option2);
        }
    };

    // endregion


    // region Constructor

    /**
     * Constructeur.
     */
    public OptionsAdapter(Listener listener) {
        super(DIFF_CALLBACK);

        this.listenerReference = new WeakReference<>(listener);
    }

    // endregion


    // region Configuration de l'adapter

    /**
     * Met à jour l'option sélectionnée.
     * - itemPosition : position de l'option sélectionnée.
     */
    private void setSelectedItem(final int itemPosition) {
        // Both the previous and the new row are redrawn so that only one option shows as selected.
        // For example, moving from 0 to 2 refreshes rows 0 and 2. With -1 (nothing selected yet),
        // only the new row is refreshed.
        int oldSelectedItemPosition = this.selectedItemPosition;
        this.selectedItemPosition = itemPosition;

        if(oldSelectedItemPosition != -1) {
            notifyItemChanged(oldSelectedItemPosition);
        }
        notifyItemChanged(itemPosition);
    }

    /**
     * Détermine le type de vue à appliquer à chaque item.
     */
    @Override
    public int getItemViewType(int position) {
        // Switching mode changes the type of every row at once, so setResultMode must trigger a
        // full rebind.
        return resultMode ? RESULT_TYPE : OPTION_TYPE;
    }

    /**
     * Position de l'option actuellement sélectionnée.
     */
    public int getSelectedItem() {
        return this.selectedItemPosition;
    }

    /**
     * Configure une option en fonction de sa position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class is checked rather than the view type, so each holder always receives
        // its matching bind call.
        if(holder instanceof ResultViewHolder) {
            ((ResultViewHolder)holder).bind(getItem(position), zoomLevel);
        }
        else {
            ((OptionViewHolder)holder).bind(getItem(position), position == selectedItemPosition, zoomLevel);
        }
    }

    /**
     * Crée et retourne une vue de sondage à afficher.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The adapter is its own holder listener, so every click goes through
        // userHasClickedOnOption, which enforces isClickable.
        return viewType == RESULT_TYPE ? ResultViewHolder.newInstance(parent) : OptionViewHolder.newInstance(parent, this);
    }

    /**
     * Configure l'adapter pour le rendre cliquable.
     */
    public void setClickable(final boolean isClickable) {
        // No rows are refreshed here; the flag only affects later clicks.
        this.isClickable = isClickable;
    }

    /**
     * Configure l'adapter pour le mode d'affichage des résultats.
     */
    public void setResultMode(boolean resultMode) {
        // The guard avoids rebinding every row when the mode does not change.
        if(this.resultMode != resultMode) {
            this.resultMode = resultMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Configure l'adapter pour le niveau du zoom.
     */
    public void setZoomLevel(final float zoomLevel) {
        this.zoomLevel = zoomLevel;
        // Every row is rebound because all visible text sizes depend on this value.
        notifyDataSetChanged();
    }

    // endregion


    // region OptionViewHolder.Listener

    /**
     * L'utilisateur a cliqué sur une option.
     * - optionPosition : position de l'option dans l'adapter.
     */
    @Override
    public void userHasClickedOnOption(int optionPosition) {
        // A click is dropped, leaving the selection unchanged, when options are not clickable or
        // the outer listener is gone.
        if((listenerReference.get() != null) && (isClickable)) {
            // The selection is updated before the listener is notified, so getSelectedItem already
            // returns the new position during the callback.
            setSelectedItem(optionPosition);

            listenerReference.get().userHasClickedOnOption(optionPosition);
        }
    }

    // endregion
}
