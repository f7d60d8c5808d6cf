/*
 * Binds the metadata row of a native detail page: author, formatted creation date and view count,
 * each text view scaled by the zoom level. Items of other types leave the row unchanged apart from
 * the zoom.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.DateToStringUtils;

/**
 * Author, publication date and number of views (shown once it exceeds ApplicationData's minimum).
 */
public class NativeMetadataViewHolder extends NativeViewHolderBase {

    private final CustomTextView authorTextView;
    private final CustomTextView dateTextView;
    private final CustomTextView viewsTextView;

    private NativeMetadataViewHolder(@NonNull View view) {
        super(view);
        authorTextView = view.findViewById(R.id.author_textview);
        dateTextView = view.findViewById(R.id.date_textview);
        viewsTextView = view.findViewById(R.id.views_textview);
    }

    public static NativeMetadataViewHolder newInstance(final ViewGroup parent) {
        return new NativeMetadataViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_metadata_item_layout));
    }

    @Override
    public void bind(@Nullable NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel) {
        if (nativeItem instanceof NativeContentDetailFragmentViewModel.MetadataItem) {
            final NativeContentDetailFragmentViewModel.MetadataItem item = (NativeContentDetailFragmentViewModel.MetadataItem) nativeItem;
            authorTextView.setText(item.author);
            // A null or empty author hides its view; the date view is never hidden here.
            authorTextView.setVisibility(StringUtils.isEmpty(item.author) ? View.GONE : View.VISIBLE);
            dateTextView.setText(DateToStringUtils.INSTANCE.getDateWithMonthDayAndHour(item.creationDate));
            // Strict comparison: with a minimum of 100, a count of 100 stays hidden and 101 is
            // shown, formatted into the content_label_number_of_views string.
            if (item.numberOfViews > ApplicationData.getMinimumNumberOfViews()) {
                viewsTextView.setText(itemView.getContext().getString(R.string.content_label_number_of_views, item.numberOfViews));
                viewsTextView.setVisibility(View.VISIBLE);
            } else {
                // Hidden in this branch so that a recycled holder does not keep showing an older
                // count.
                viewsTextView.setVisibility(View.GONE);
            }
        }
        // Called for every item, so the sizes match the page's current zoom even on a recycled
        // row.
        handleZoomLevelChange(zoomLevel);
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        authorTextView.setTextSizeWithZoom(zoomLevel);
        dateTextView.setTextSizeWithZoom(zoomLevel);
        viewsTextView.setTextSizeWithZoom(zoomLevel);
    }
}
