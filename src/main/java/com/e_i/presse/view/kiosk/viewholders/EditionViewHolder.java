/*
 * Binds one kiosk edition to a list row and turns taps into listener calls keyed by the row's
 * adapter position. The constructor looks up each child view once and registers the holder as
 * click listener for both the whole row and the cancel button. bind stores the element so that
 * onClick can read its status later. The listener is held only weakly, so a click that comes after
 * it has been collected does nothing.
 */
package com.e_i.presse.view.kiosk.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;

/**
 * A dated edition of the kiosk: cover, title, date, a padlock when it is restricted, and its
 * download state (to download, downloading with its progress and a cancel button, downloaded, to
 * update). Clicks are passed on with the holder's position in its list.
 */
public class EditionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface EditionViewHolderListener {
        void userHasClickedOnCancelButton(int position);
        void userHasClickedOnDownloadButton(int position);
        void userHasClickedOnUpdateButton(int position);
    }

    private final ImageView editionImageView;
    private final TextView titleTextView;
    private final TextView dateTextView;
    private final TextView messageTextView;
    private final ImageView restrictedImageView;
    private final ProgressBar progressBar;
    private final TextView statusTextView;
    private final TextView cancelButton;

    /**
     * Weak, so the holder does not keep the listener alive; onClick checks it for null before each
     * call.
     */
    private final WeakReference<EditionViewHolderListener> listenerWeakReference;

    /**
     * Set by bind and read by onClick; null until the first bind.
     */
    private EditionElement element;

    /**
     * Inflates the row layout into parent and hands the listener to the constructor.
     */
    public static EditionViewHolder newInstance(ViewGroup parent, EditionViewHolderListener listener) {
        return new EditionViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_edition_item_layout), listener);
    }

    protected EditionViewHolder(View itemView, EditionViewHolderListener listener) {
        super(itemView);
        editionImageView = itemView.findViewById(R.id.edition_imageview);
        titleTextView = itemView.findViewById(R.id.edition_title_textview);
        dateTextView = itemView.findViewById(R.id.edition_date_textview);
        messageTextView = itemView.findViewById(R.id.edition_message_textview);
        restrictedImageView = itemView.findViewById(R.id.restricted_imageview);
        progressBar = itemView.findViewById(R.id.download_progressbar);
        statusTextView = itemView.findViewById(R.id.status_textview);
        cancelButton = itemView.findViewById(R.id.cancel_button);
        listenerWeakReference = new WeakReference<>(listener);

        // Both registrations use this same onClick, which tells them apart by view id.
        itemView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void bind(EditionElement element) {
        this.element = element;
        ImageLoadingUtils.INSTANCE.loadImageFromUrl(editionImageView, element.imageUrl, R.drawable.sh_placeholder, ImageView.ScaleType.FIT_CENTER);
        titleTextView.setText(element.text);
        // A null date sets null text, which clears a date left over from a recycled row.
        dateTextView.setText(element.publicationDate != null ? DateToStringUtils.INSTANCE.getLocalStandardFormat(element.publicationDate) : null);
        messageTextView.setText(element.message);
        // Hidden for both a null and an empty message, so the view takes no space.
        messageTextView.setVisibility(element.message == null || element.message.isEmpty() ? View.GONE : View.VISIBLE);
        // The padlock shows only while the edition is restricted and not yet downloaded; once
        // downloaded, it is hidden even when restricted.
        restrictedImageView.setVisibility(element.isRestricted && !element.isDownloaded ? View.VISIBLE : View.GONE);

        boolean isDownloading = element.status == DownloadProductStatus.DOWNLOADING;
        progressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        // Progress is set even when the bar is hidden, and the cast truncates, so 42.9 shows as
        // 42.
        progressBar.setProgress((int) element.downloadPercentage);
        cancelButton.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        // The status checks run in a fixed order: downloading, then update, then read, then
        // download. An edition that is both downloaded and due for update shows the update label.
        if (isDownloading) {
            // The truncated percentage is passed as the format argument of the downloading string.
            statusTextView.setText(itemView.getContext().getString(R.string.kiosk_label_downloading, (int) element.downloadPercentage));
        }
        else if (element.shouldBeUpdated) {
            statusTextView.setText(R.string.kiosk_button_update);
        }
        else if (element.isDownloaded) {
            statusTextView.setText(R.string.kiosk_button_read);
        }
        else {
            statusTextView.setText(R.string.kiosk_button_download);
        }
    }

    @Override
    public void onClick(View view) {
        EditionViewHolderListener listener = listenerWeakReference.get();
        // A click before the first bind, or after the listener is gone, is dropped.
        if (listener == null || element == null) {
            return;
        }
        // A cancel click is reported whatever the element's status.
        if (view.getId() == R.id.cancel_button) {
            listener.userHasClickedOnCancelButton(getAdapterPosition());
        }
        else if (element.status != DownloadProductStatus.DOWNLOADING) {
            // A tap on the edition downloads it, updates it, or (once downloaded) opens it.
            if (element.shouldBeUpdated) {
                // The update check comes first, so a downloaded edition that needs updating
                // reports update, not download.
                listener.userHasClickedOnUpdateButton(getAdapterPosition());
            }
            else {
                // Reported for editions that are downloaded and for those that are not. While
                // downloading, a row tap reports nothing. getAdapterPosition can return
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.userHasClickedOnDownloadButton(getAdapterPosition());
            }
        }
    }
}
