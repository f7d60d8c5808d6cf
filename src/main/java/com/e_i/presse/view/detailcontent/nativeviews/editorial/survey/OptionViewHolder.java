package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

/**
 * Holder associé à une option sélectionnable.
 */
class OptionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Listener.
     */
    public interface Listener {

        /**
         * L'utilisateur a cliqué sur une option.
         * Position dans l'adapter.
         */
        public void userHasClickedOnOption(int optionPosition);
    }


    // region Properties

    /**
     * Référence faible vers le listener des actions du holder.
     */
    private final WeakReference<Listener> listenerReference;

    /**
     * Titre de l'option.
     */
    private CustomTextView titleTextView;

    // endregion


    // region Constructor

    /**
     * Constructeur.
     */
    private OptionViewHolder(final View itemView, final Listener listener) {
        super(itemView);

        // Held weakly so the holder never keeps the listener alive; once it is collected, clicks
        // are ignored.
        listenerReference = new WeakReference<>(listener);
        titleTextView = itemView.findViewById(R.id.option_textview);
    }


    /**
     * Instancie une vue d'option à partir du layout associé.
     */
    public static OptionViewHolder newInstance(final ViewGroup parent,
                                               final Listener listener) {
        final View view = ViewUtils.INSTANCE.inflateView(parent, R.layout.survey_option_item_layout);
        return new OptionViewHolder(view, listener);
    }

    // endregion

    /**
     * Binding de l'option.
     * - option : l'option.
     * - isSelected : l'option est sélectionnée.
     * - zoomLevel : niveau du zoom.
     */
    public void bind(final SurveyOption option, final boolean isSelected, final float zoomLevel) {
        titleTextView.setText(option.getDescription());
        titleTextView.setSelected(isSelected);
        // The click listener is replaced on every bind, so a recycled holder reports clicks for
        // the row it now shows.
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenerReference.get() != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is read when the click happens rather than at bind time, so it
                    // follows the adapter's current order.
                    listenerReference.get().userHasClickedOnOption(getAdapterPosition());
                }
            }
        });

        // Zoom is applied on every bind because recycled views keep the text size of their
        // previous row.
        titleTextView.setTextSizeWithZoom(zoomLevel);
    }
}
