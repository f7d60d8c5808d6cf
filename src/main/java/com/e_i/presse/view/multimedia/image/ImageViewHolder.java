/*
 * Multimedia list row showing a content's title, up to three images, a count of further images and
 * a read-later toggle. bind sets the title, adding a subscribe icon for restricted content and a
 * lighter color once the content is read. It loads the first three list images, one large and two
 * small, and falls back to the content's single image or a placeholder for the main slot. Any slot
 * left empty is reset, so a recycled row shows no stale image or counter. A read-later tap flips
 * the icon's state and color, then reports the adapter position.
 */
package com.e_i.presse.view.multimedia.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView mainImageView;
    public CustomTextView imageCounterTextView;
    public ImageView secondImageView;
    public ImageView thirdImageView;
    public CustomTextView headlineTextView;
    public CustomTextView titleTextView;
    public ImageView readLaterImageView;
    /**
     * Read once from the is_tablet resource; only tablets fill in the headline.
     */
    public final boolean isTablet;

    /**
     * Weak, so once the listener is collected, read-later taps do nothing.
     */
    public WeakReference<Listener> listenerWeakReference;

    public ImageViewHolder(View itemView, Listener listener) {
        super(itemView);

        headlineTextView = itemView.findViewById(R.id.headline_textview);
        titleTextView = itemView.findViewById(R.id.title_textview);
        imageCounterTextView = itemView.findViewById(R.id.image_counter_textview);
        mainImageView = itemView.findViewById(R.id.main_imageview);
        secondImageView = itemView.findViewById(R.id.second_imageview);
        thirdImageView = itemView.findViewById(R.id.third_imageview);
        readLaterImageView = itemView.findViewById(R.id.read_later_button);
        isTablet = itemView.getResources().getBoolean(R.bool.is_tablet);
        listenerWeakReference = new WeakReference<>(listener);
    }

    private void changeReadLaterIconColor () {
        // Selected gives dark grey and unselected gives nobel grey; it is called after each
        // selection change so the icon color matches the state.
        DrawableUtils.tintDrawable(itemView.getContext(), readLaterImageView.getDrawable(), readLaterImageView.isSelected() ? R.color.dark_grey : R.color.nobel_grey);
    }

    public static ImageViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new ImageViewHolder(ViewUtils.inflateView(parent, R.layout.multimedia_image_item_layout), listener);
    }

    public void bind(ContentLight item, HistoryState readingState) {

        String title = item.getTitle();

        // Whatever StringUtils.isEmpty reports as empty is replaced by an empty string before the
        // title is set.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }

        if (item.isRestrictedContent()) {
            SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, title, true);
        } else {
            titleTextView.setText(title);
        }

        int colorResId;

        // Content already read gets nobel grey; any other state, including null, gets nero grey.
        if (readingState == HistoryState.READ) {
            colorResId = R.color.nobel_grey;
        } else {
            colorResId = R.color.nero_grey;
        }

        titleTextView.setTextColor(ContextCompat.getColor(titleTextView.getContext(), colorResId));

        boolean secondImageLoaded = false;
        boolean thirdImageLoaded = false;
        boolean mainImageLoaded = false;
        boolean shouldShowImagesCounter = false;

        if (isTablet) {
            String headline = item.getHeadline();

            if (!StringUtils.isEmpty(headline)) {
                headlineTextView.setText(headline);
                headlineTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the headline's space, so tablet rows keep the
                // same layout with or without a headline.
                headlineTextView.setVisibility(View.INVISIBLE);
            }
        }

        // Descriptions are cleared first so a recycled row never keeps a caption from an earlier
        // item; only images that have a caption set one again.
        mainImageView.setContentDescription(null);
        secondImageView.setContentDescription(null);
        thirdImageView.setContentDescription(null);

        // A null or empty image list skips all three slots and the counter, leaving the resets
        // below to handle them.
        if (item.getImages() != null && item.getImages().getImages() != null && item.getImages().getImages().size() > 0) {

            List<Image> imgList = item.getImages().getImages();

            if (imgList.size() >= 1) {
                Image img = imgList.get(0);

                // A null entry or one without a URL leaves mainImageLoaded false, so the main slot
                // falls back to the content's single image below.
                if (img != null && !StringUtils.isEmpty(img.getUrl())) {
                    String url = ImageUtils.getUrlForBigDisplay(img.getUrl());

                    ImageLoadingUtils.loadImageFromUrl(mainImageView, url, R.drawable.ic_placeholder);
                    mainImageLoaded = true;

                    if (!StringUtils.isEmpty(img.getCaption())) {
                        mainImageView.setContentDescription(img.getCaption());
                    }
                }

                if (imgList.size() >= 2) {
                    Image secondImg = imgList.get(1);

                    if (secondImg != null && !StringUtils.isEmpty(secondImg.getUrl())) {
                        // The second and third slots use the small-display URL, while the main
                        // slot uses the big-display one.
                        String url = ImageUtils.getUrlForSmallDisplay(secondImg.getUrl());

                        ImageLoadingUtils.loadImageFromUrl(secondImageView, url, R.drawable.ic_placeholder);
                        secondImageLoaded = true;

                        if (!StringUtils.isEmpty(secondImg.getCaption())) {
                            secondImageView.setContentDescription(secondImg.getCaption());
                        }
                    }
                }

                if (imgList.size() >= 3) {
                    Image thirdImg = imgList.get(2);

                    if (thirdImg != null && !StringUtils.isEmpty(thirdImg.getUrl())) {
                        String url = ImageUtils.getUrlForSmallDisplay(thirdImg.getUrl());

                        ImageLoadingUtils.loadImageFromUrl(thirdImageView, url, R.drawable.ic_placeholder);
                        thirdImageLoaded = true;

                        if (!StringUtils.isEmpty(thirdImg.getCaption())) {
                            thirdImageView.setContentDescription(thirdImg.getCaption());
                        }
                    }
                }
            }

            // The count comes from getNumberOfImages, not from the list size, and counts the
            // images beyond the three slots. For example, 5 images give "+ 2", while 3 or fewer
            // give no counter.
            int restImages = item.getImages().getNumberOfImages() - 3;

            if (restImages > 0) {
                shouldShowImagesCounter = true;
                imageCounterTextView.setVisibility(View.VISIBLE);
                imageCounterTextView.setText("+ " + Integer.toString(restImages));
            }
        }

        // Reached when no list image had a URL. The content's own image is tried first, then the
        // placeholder resource.
        if (!mainImageLoaded) {
            if (item.getImage() != null && !StringUtils.isEmpty(item.getImage().getUrl())) {
                String url = ImageUtils.getUrlForBigDisplay(item.getImage().getUrl());

                ImageLoadingUtils.loadImageFromUrl(mainImageView, url, R.drawable.ic_placeholder);
            } else {
                ImageLoadingUtils.loadImageFromResource(mainImageView, R.drawable.ic_placeholder);
            }
        }

        // Empty slots get a transparent drawable so a recycled row does not show images from its
        // previous item.
        if (!secondImageLoaded) {
            secondImageView.setImageResource(android.R.color.transparent);
        }

        if (!thirdImageLoaded) {
            thirdImageView.setImageResource(android.R.color.transparent);
        }

        if (!shouldShowImagesCounter) {
            imageCounterTextView.setVisibility(View.INVISIBLE);
        }

        // The initial selection comes from whether read-later storage already holds this content.
        readLaterImageView.setSelected(BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(item));
        changeReadLaterIconColor();

        readLaterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    // The icon is toggled and recolored before the listener is told, so the
                    // feedback is immediate. The listener receives the adapter position, not the
                    // item, and with no listener the tap changes nothing.
                    readLaterImageView.setSelected(!readLaterImageView.isSelected());
                    changeReadLaterIconColor();
                    listenerWeakReference.get().userHasClickedOnReadLaterButton(getAdapterPosition());
                }
            }
        });
    }

    public interface Listener {

        void userHasClickedOnReadLaterButton(int position);
    }
}
