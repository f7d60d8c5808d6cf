/*
 * Header row of a survey detail list, reusing the shared native header layout with its content
 * icon hidden. bind lets the base class fill the header, then uses the item's image list to show
 * or hide an image counter, the image and a spacer that takes the image's place.
 * handleZoomLevelChange also scales the counter text with the zoom level.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.survey;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeHeaderViewHolder;

class SurveyHeaderViewHolder extends NativeHeaderViewHolder {

    private CustomTextView imageCounterTextView;
    private View noImageSpacingView;

    /**
     * The counter and spacer come from the shared layout; the counter is null-checked wherever it
     * is used, but the spacer is not.
     */
    private SurveyHeaderViewHolder(final View view, final Listener listener) {
        super(view, listener);

        imageCounterTextView = view.findViewById(R.id.counter_texview);
        contentIconImageView = view.findViewById(R.id.content_icon_imageview);
        contentIconImageView.setVisibility(View.GONE);
        noImageSpacingView = view.findViewById(R.id.hack_view);
    }

    public static SurveyHeaderViewHolder newInstance(final ViewGroup parent, final Listener listener) {
        return new SurveyHeaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_header_item_layout), listener);
    }

    @Override
    public void bind(@Nullable NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel) {
        super.bind(nativeItem, zoomLevel);

        // The cast requires a HeaderItem or null; any other NativeItem throws here.
        final NativeContentDetailFragmentViewModel.HeaderItem item = (NativeContentDetailFragmentViewModel.HeaderItem) nativeItem;

        // With three images, the count 3 is formatted into contentdetail_label_image_counter; a
        // null or empty image list hides the counter.
        if (imageCounterTextView != null) {
            if (item != null && item.images != null && item.images.size() > 0) {
                imageCounterTextView.setVisibility(View.VISIBLE);
                imageCounterTextView.setText(String.format(itemView.getContext().getString(R.string.contentdetail_label_image_counter), item.images.size()));
            } else {
                imageCounterTextView.setVisibility(View.GONE);
            }
        }

        // The image and the spacer are mutually exclusive: an empty image list shows the spacer in
        // place of the image, and a null list leaves both unchanged.
        if (imageView != null && item != null && item.images != null) {
            imageView.setVisibility(item.images.isEmpty() ? View.GONE : View.VISIBLE);
            noImageSpacingView.setVisibility(item.images.isEmpty() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        super.handleZoomLevelChange(zoomLevel);

        if (imageCounterTextView != null) {
            imageCounterTextView.setTextSizeWithZoom(zoomLevel);
        }
    }
}
