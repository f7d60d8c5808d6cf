/*
 * Shows a catalog promotion row: an image, an access note for essential subscribers, a connection
 * link for users who are neither essential nor connected, and a subscribe button. bind stores
 * isEssential and sets visibility and the button label from it; onClick later reads that flag to
 * choose between the change-offer and subscribe callbacks, tagging analytics first. Clicks go to a
 * weakly held Listener, which is the catalog adapter when the holder is built there.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;

public class InAppPromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Only the description callback carries a position, the holder's adapter position, so the
     * receiver can look up which row was tapped.
     */
    public interface Listener {
        void userHasClickedOnSubscribeButton();
        void userHasClickedOnConnectionButton();
        void userHasClickedOnDescriptionButton(int position);
        void userHasClickedOnChangeOffer();
    }


    private final CustomTextView descriptionTextView;

    private final CustomTextView connectionTextView;

    private final CustomTextView accessTextView;

    private final ImageView editionImageView;

    private final CustomTextView subscribeButton;

    private final WeakReference<Listener> listenerWeakReference;

    /**
     * Set by bind and read by onClick, so it reflects the row most recently bound when the holder
     * is recycled.
     */
    private boolean isEssential;


    public static InAppPromotionViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new InAppPromotionViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.kiosk_in_app_purchase_item_layout), listener);
    }

    /**** constructors ****/

    private InAppPromotionViewHolder(View itemView, Listener listener) {
        // All three clickable views share this holder as their listener; onClick tells them apart
        // by view id.
        super(itemView);
        descriptionTextView = itemView.findViewById(R.id.description_textview);
        connectionTextView = itemView.findViewById(R.id.connection_button);
        accessTextView = itemView.findViewById(R.id.access_textview);
        editionImageView = itemView.findViewById(R.id.edition_imageview);
        subscribeButton = itemView.findViewById(R.id.subscribe_button);
        listenerWeakReference = new WeakReference<>(listener);

        descriptionTextView.setOnClickListener(this);
        connectionTextView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);

        // The connection link text is built once from the two haveaccount string segments, since
        // bind never changes it.
        TextExtensionsKt._setUnderlinedTextAfterText(connectionTextView,
                itemView.getResources().getString(R.string.common_action_haveaccount_seg1),
                itemView.getResources().getString(R.string.common_action_haveaccount_seg2));
    }


    /**** public / protected methods ****/

    private void tagSubscribeButton(String buttonLabel) {
        AnalyticsHelper.Kiosk.INSTANCE.tagSubscribeButtonClickOnKioskPage(buttonLabel, CatalogFragment.KIOSK_URL);
    }
    public void bind(boolean isEssential, boolean isConnected, String imageUrl) {

        this.isEssential = isEssential;
        // Example: an essential user sees the access note and no connection link; a non-essential,
        // connected user sees neither; a non-essential, unconnected user sees only the link.
        connectionTextView.setVisibility(isEssential || isConnected ? View.GONE : View.VISIBLE);
        accessTextView.setVisibility(isEssential ? View.VISIBLE : View.GONE);
        if (isEssential) {
            subscribeButton.setText(subscribeButton.getContext().getString(R.string.kiosk_button_essentialsubscription));
        }
        else {
            subscribeButton.setText(subscribeButton.getContext().getString(R.string.account_button_subscription));
        }

        // Reloads the image on every bind, passing 0, half the in_app_image_height dimension and
        // the ic_empty_library drawable to the loader.
        ImageLoadingUtils.INSTANCE.loadImageAndCropFromTop(editionImageView, 0,
                itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.in_app_image_height)/2, imageUrl, R.drawable.ic_empty_library);
    }

    @Override
    public void onClick(View view) {
        if (null != view) {
            // Returning here also skips the analytics tag, so taps made after the listener is gone
            // are not recorded.
            if ((null == listenerWeakReference) || (null == listenerWeakReference.get())) {
                return;
            }
            switch (view.getId()) {
                case R.id.description_textview:
                    // A tap on the description is tagged as a subscribe-button click, with the
                    // description's text as its label.
                    tagSubscribeButton(descriptionTextView.getText().toString());
                    // getAdapterPosition can be -1 while the list is changing; the catalog adapter
                    // bounds-checks the position it receives.
                    listenerWeakReference.get().userHasClickedOnDescriptionButton(getAdapterPosition());
                    break;
                case R.id.connection_button:
                    listenerWeakReference.get().userHasClickedOnConnectionButton();
                    break;
                case R.id.subscribe_button:
                    tagSubscribeButton(subscribeButton.getText().toString());
                    // The label was set from the same flag in bind, so the tagged text matches the
                    // callback chosen here.
                    if (isEssential) {
                        listenerWeakReference.get().userHasClickedOnChangeOffer();
                    }
                    else {
                        listenerWeakReference.get().userHasClickedOnSubscribeButton();
                    }

                    break;
            }
        }
    }

}
