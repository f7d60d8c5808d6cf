/*
 * Kiosk list row that promotes an in-app subscription. The constructor routes clicks on the
 * description, the connection button and the subscribe card to this holder, and builds fixed
 * texts: the price followed by the conditions label, an underlined connection label, and the
 * description followed by an information label in the main color. bind switches the row between
 * the regular offer and the essential-subscription offer and loads the edition image. onClick
 * reads the isEssential flag set in bind to choose which listener call the subscribe card makes.
 */
package com.e_i.presse.view.kiosk.viewholders;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;

public class InAppPromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CustomTextView connectionTextView;
    public CustomTextView subscribeTextView;
    public CustomTextView accessTextView;
    public ImageView editionImageView;

    /**
     * Weak reference, so once the listener is collected, clicks become no-ops instead of keeping
     * the listener alive.
     */
    public WeakReference<Listener> listenerWeakReference;
    /**
     * Set by bind and read by onClick; a holder reused for another row keeps the value from its
     * latest bind.
     */
    public boolean isEssential;

    public static InAppPromotionViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new InAppPromotionViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_in_app_purchase_item_layout), listener);
    }

    public InAppPromotionViewHolder(View itemView, Listener listener) {
        super(itemView);

        // The description and price views are used only during construction, so they are locals
        // rather than fields.
        CustomTextView descriptionTextView = itemView.findViewById(R.id.description_textview);
        CustomTextView priceTextView = itemView.findViewById(R.id.price_textview);
        connectionTextView = itemView.findViewById(R.id.connection_button);
        subscribeTextView = itemView.findViewById(R.id.subscribe_button_textview);
        accessTextView = itemView.findViewById(R.id.access_textview);
        editionImageView = itemView.findViewById(R.id.edition_imageview);
        CardView subscribeButton = itemView.findViewById(R.id.subscribe_button);

        listenerWeakReference = new WeakReference<>(listener);

        descriptionTextView.setOnClickListener(this);
        connectionTextView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        // The price and conditions text are fixed at creation from SessionData; a later bind does
        // not refresh them.
        priceTextView.setText(SessionData.getInAppPurchasePrice() + itemView.getContext().getString(R.string.kiosk_label_inappconditions));
        connectionTextView.setText(SpannableStringUtils.applyUnderlinedStyle(connectionTextView.getText().toString()));

        SpannableStringBuilder sspb = new SpannableStringBuilder();

        // The information label is appended after a space so it reads as part of the description,
        // and a tap anywhere on that text view reports userHasClickedOnDescriptionButton.
        sspb.append(descriptionTextView.getText()).append(" ");
        String informationButtonLabel = itemView.getContext().getString(R.string.kiosk_button_inappinformation);
        SpannableString ss2 = new SpannableString(informationButtonLabel);
        // The color span runs from 0 to the label's length, so only the appended label is tinted
        // and the original description keeps its color.
        ss2.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.main_color)), 0, ss2.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        sspb.append(ss2);
        descriptionTextView.setText(sspb);
    }

    public void bind(boolean isEssentialSubscription, boolean isQmSubscriptionExpired, String imageUrl) {
        isEssential = isEssentialSubscription;

        subscribeTextView.setText(itemView.getContext().getString((isEssentialSubscription ?
                R.string.kiosk_button_essentialsubscription
                : R.string.inapp_button_subscribe)));
        // The connection button is shown only when the offer is not essential and the subscription
        // is not expired, and either flag hides it. For example, essential false and expired false
        // give VISIBLE.
        connectionTextView.setVisibility(isEssentialSubscription || isQmSubscriptionExpired ? View.GONE : View.VISIBLE);
        accessTextView.setVisibility(isEssentialSubscription ? View.VISIBLE : View.GONE);
        // The third argument is half the in_app_image_height dimension in pixels, for example 100
        // for 200 px, with integer division dropping any odd pixel.
        ImageLoadingUtils.loadImageAndCropFromTop(editionImageView,
                0,
                itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.in_app_image_height) / 2,
                imageUrl,
                R.drawable.ic_empty_library);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the listener has been collected. The description click passes
        // getAdapterPosition so the listener can tell which row was tapped.
        if (view != null && listenerWeakReference != null && listenerWeakReference.get() != null) {
            switch (view.getId()) {
                case R.id.description_textview:
                    listenerWeakReference.get().userHasClickedOnDescriptionButton(getAdapterPosition());
                    break;
                case R.id.subscribe_button:
                    // With the essential offer the same card reports a change of offer; otherwise
                    // it reports a subscription.
                    if(isEssential) {
                        listenerWeakReference.get().userHasClickedOnChangeOffer();
                    }else {
                        listenerWeakReference.get().userHasClickedOnSubscribeButton();
                    }
                    break;
                case R.id.connection_button:
                    listenerWeakReference.get().userHasClickedOnConnectionButton();
                    break;
            }
        }
    }

    public interface Listener {
        void userHasClickedOnDescriptionButton(int position);

        void userHasClickedOnSubscribeButton();

        void userHasClickedOnConnectionButton();

        void userHasClickedOnChangeOffer();
    }
}
