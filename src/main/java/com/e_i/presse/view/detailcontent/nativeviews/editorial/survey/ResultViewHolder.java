package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

/**
 * Holder associé au résultat d'un vote pour une option.
 */
class ResultViewHolder extends RecyclerView.ViewHolder {

    // region Properties


    /**
     * Background affichant la progression des votes.
     */
    private ProgressBar progressBar;

    /**
     * Titre de l'option.
     */
    private CustomTextView titleTextView;

    /**
     * Pourcentage de l'option.
     */
    private CustomTextView percentageTextView;

    // endregion


    // region Constructor

    /**
     * Constructeur
     */
    private ResultViewHolder(final View view) {
        super(view);

        // Result rows have no click listener, so they are display-only.
        progressBar = view.findViewById(R.id.background_progressbar);
        titleTextView = view.findViewById(R.id.option_textview);
        percentageTextView = view.findViewById(R.id.option_percentage_textview);
    }


    /**
     * Instancie une vue de résultat de vote à partir du layout associé.
     */
    public static ResultViewHolder newInstance(final ViewGroup parent) {
        final View view = ViewUtils.INSTANCE.inflateView(parent, R.layout.survey_result_item_layout);
        return new ResultViewHolder(view);
    }

    // endregion


    /**
     * Binding du résultat de vote pour une option.
     * - option : l'option.
     * - zoomLevel : le niveau du zoom.
     */
    public void bind(final SurveyOption option, final float zoomLevel) {
        // With ProgressBar's default maximum of 100, a percent of 42 fills 42% of the bar. Values
        // outside the bar's range are clamped by ProgressBar.
        progressBar.setProgress(option.getPercent());
        titleTextView.setText(option.getDescription());

        // The percent is inserted through a localized resource, so the format string must accept
        // one argument of the type getPercent returns.
        percentageTextView.setText(String.format(itemView.getContext().getString(R.string.contentdetailsurvey_label_percentage_option), option.getPercent()));

        // Only the text is scaled by the zoom; the progress bar keeps its layout size.
        titleTextView.setTextSizeWithZoom(zoomLevel);
        percentageTextView.setTextSizeWithZoom(zoomLevel);
    }
}
