/*
 * Binds one survey row: a nested list of options, a vote button, a message and a vote count. bind
 * derives two flags from the survey state, whether the user can vote and whether results show.
 * These set the option list's mode, the button's visibility, the message and the count line.
 * Picking an option enables the button. A tap sends the selected option and its own position to a
 * listener held only weakly.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeViewHolderBase;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Survey block: the options to pick from and the vote button while the user can vote, the results
 * (bars and percentages) once voted or closed when the survey shows them, and a notice for a closed
 * survey, a survey restricted to signed-in users, or the message after the vote.
 */
class SurveyViewHolder extends NativeViewHolderBase implements OptionsAdapter.Listener {

    public interface Listener {
        void userHasClickedOnVoteForSurvey(SurveyOption surveyOption, int surveyPosition);
    }

    /**
     * Weak, so this holder does not keep the listener alive; once it is collected, vote taps are
     * ignored.
     */
    private final WeakReference<Listener> listenerReference;
    private final OptionsAdapter optionsAdapter;
    private final TextView voteButton;
    private final CustomTextView messageTextView;
    private final CustomTextView votesTextView;
    /**
     * The options of the last bound survey, used to resolve the selected index on a vote tap.
     */
    private List<SurveyOption> options;

    private SurveyViewHolder(final View view, final Listener listener) {
        super(view);
        listenerReference = new WeakReference<>(listener);
        optionsAdapter = new OptionsAdapter(this);

        final RecyclerView optionsRecyclerView = view.findViewById(R.id.options_recyclerview);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        optionsRecyclerView.setAdapter(optionsAdapter);
        voteButton = view.findViewById(R.id.vote_button);
        messageTextView = view.findViewById(R.id.message_textview);
        votesTextView = view.findViewById(R.id.votes_textview);

        voteButton.setOnClickListener(v -> {
            final int selected = optionsAdapter.getSelectedItem();
            // Votes only when the listener is still alive, options are bound and the selection is
            // a valid index; -1, meaning no selection, fails the test.
            if (listenerReference.get() != null && options != null && selected >= 0 && selected < options.size()) {
                final SurveyOption option = options.get(selected);
                // Sends the option's own getPosition, not its index in the list.
                listenerReference.get().userHasClickedOnVoteForSurvey(option, option.getPosition());
            }
        });
    }

    public static SurveyViewHolder newInstance(final ViewGroup parent, final Listener listener) {
        return new SurveyViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.survey_item_layout), listener);
    }

    @Override
    public void bind(@Nullable NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel) {
        // Any other row type leaves the holder as it was.
        if (!(nativeItem instanceof SurveyDetailFragmentViewModel.SurveyItem)) {
            return;
        }
        final SurveyDetailFragmentViewModel.SurveyItem item = (SurveyDetailFragmentViewModel.SurveyItem) nativeItem;
        options = item.options;

        // Example: open, not yet voted and not restricted gives true; any one of them failing
        // hides the button.
        final boolean canVote = item.isOpened && !item.hasAlreadyVoted && !item.isRestrictedToAuthenticatedUsers;
        // Results need the survey's display flag, plus either a vote already cast or a closed
        // survey. Example: open, voted and flag on shows results; open and not voted never does.
        final boolean showResults = item.shouldDisplayResults && (item.hasAlreadyVoted || !item.isOpened);

        optionsAdapter.setClickable(canVote);
        optionsAdapter.setResultMode(showResults);
        optionsAdapter.setZoomLevel(zoomLevel);
        optionsAdapter.submitList(item.options);

        voteButton.setVisibility(canVote ? View.VISIBLE : View.GONE);
        // Enabled at bind time only when the option adapter already reports a selection; otherwise
        // it waits for an option click.
        voteButton.setEnabled(optionsAdapter.getSelectedItem() != -1);

        String message = null;
        // Priority is closed, then voted, then restricted. An open, unvoted, unrestricted survey
        // gets no message, and the view is hidden.
        if (!item.isOpened) {
            message = itemView.getContext().getString(R.string.contentdetailsurvey_label_closed);
        } else if (item.hasAlreadyVoted) {
            // The survey's own message after the vote, or the default thanks text when that is
            // empty.
            message = !StringUtils.isEmpty(item.messageAfterVote) ? item.messageAfterVote
                    : itemView.getContext().getString(R.string.contentdetailsurvey_label_thanks);
        } else if (item.isRestrictedToAuthenticatedUsers) {
            message = itemView.getContext().getString(R.string.contentdetailsurvey_label_restricted);
        }
        messageTextView.setText(message);
        messageTextView.setVisibility(message != null ? View.VISIBLE : View.GONE);

        if (showResults) {
            // The count of votes is formatted into the resource string.
            votesTextView.setText(itemView.getContext().getString(R.string.contentdetailsurvey_label_number_of_votes, item.numberOfVotes));
            votesTextView.setVisibility(View.VISIBLE);
        } else {
            votesTextView.setVisibility(View.GONE);
        }
        // Reapplies the zoom on every bind, so a recycled holder does not keep an old text size.
        handleZoomLevelChange(zoomLevel);
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Only these two texts are sized here; the options get the zoom through setZoomLevel in
        // bind.
        messageTextView.setTextSizeWithZoom(zoomLevel);
        votesTextView.setTextSizeWithZoom(zoomLevel);
    }

    // ---- OptionsAdapter.Listener ----

    @Override
    public void userHasClickedOnOption(int position) {
        // Any option click enables the button, whatever was bound before.
        voteButton.setEnabled(true);
    }
}
