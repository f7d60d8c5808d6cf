/*
 * Binds a paragraph row of a native detail page. A TextItem's HTML is rendered into the text view
 * and any other item hides it, while the text size follows the zoom level on each bind and each
 * zoom change.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;

/**
 * A paragraph of the page (HTML allowed); any other row shows nothing.
 */
public class NativeDefaultViewHolder extends NativeViewHolderBase {

    private final CustomTextView textView;

    private NativeDefaultViewHolder(@NonNull View view) {
        super(view);
        textView = view.findViewById(R.id.text_textview);
    }

    public static NativeDefaultViewHolder newInstance(final ViewGroup parent) {
        // The constructor is private, so holders are built only through this factory, which
        // inflates the row layout into the parent.
        return new NativeDefaultViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_default_item_layout));
    }

    @Override
    public void bind(@Nullable NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel) {
        if (nativeItem instanceof NativeContentDetailFragmentViewModel.TextItem) {
            final String text = ((NativeContentDetailFragmentViewModel.TextItem) nativeItem).text;
            // Null text clears the view instead of reaching Html.fromHtml; compact mode separates
            // block elements with single line breaks.
            textView.setText(text != null ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) : null);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        // Applied on every bind, so a recycled holder drops the size it had for an older zoom.
        handleZoomLevelChange(zoomLevel);
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        textView.setTextSizeWithZoom(zoomLevel);
    }
}
