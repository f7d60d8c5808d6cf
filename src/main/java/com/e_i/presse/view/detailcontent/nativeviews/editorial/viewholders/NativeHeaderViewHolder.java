/*
 * Binds the header row of a native detail page. bind fills the title and headline, loads the first
 * image through ImageLoadingUtils at a URL chosen for phone or tablet, and shows the type icon
 * only over a visible image. Tapping the image calls the listener, which the holder holds weakly.
 * Rows that are not HeaderItems keep their previous content and only get the zoom.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;

/**
 * Header of a native detail page: the first image (tap: gallery), the content type icon, the
 * headline and the title.
 */
public class NativeHeaderViewHolder extends NativeViewHolderBase {

    public interface Listener {
        void userHasClickedOnHeaderImage();
    }

    protected ImageView imageView;
    protected ImageView contentIconImageView;
    private final CustomTextView headlineTextView;
    private final CustomTextView titleTextView;

    public NativeHeaderViewHolder(@NonNull View view, Listener listener) {
        super(view);
        // The weak reference keeps the holder from holding the listener alive; once it is
        // collected, taps do nothing.
        final WeakReference<Listener> listenerReference = new WeakReference<>(listener);
        imageView = view.findViewById(R.id.imageview);
        contentIconImageView = view.findViewById(R.id.content_icon_imageview);
        headlineTextView = view.findViewById(R.id.headline_textview);
        titleTextView = view.findViewById(R.id.title_textview);
        imageView.setOnClickListener(v -> {
            if (listenerReference.get() != null) {
                listenerReference.get().userHasClickedOnHeaderImage();
            }
        });
    }

    public static NativeHeaderViewHolder newInstance(final ViewGroup parent, final Listener listener) {
        return new NativeHeaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_header_item_layout), listener);
    }

    @Override
    public void bind(@Nullable NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel) {
        if (nativeItem instanceof NativeContentDetailFragmentViewModel.HeaderItem) {
            final NativeContentDetailFragmentViewModel.HeaderItem item = (NativeContentDetailFragmentViewModel.HeaderItem) nativeItem;
            titleTextView.setText(item.title);
            headlineTextView.setText(item.headline);
            // A null or empty headline hides its view, while the title stays visible either way.
            headlineTextView.setVisibility(StringUtils.isEmpty(item.headline) ? View.GONE : View.VISIBLE);

            // A null or empty image list hides the image; with several images only the first is
            // shown here.
            if (item.images != null && !item.images.isEmpty()) {
                final Image image = item.images.get(0);
                // The is_tablet resource picks the tablet or the phone variant of the header URL.
                final boolean isTablet = itemView.getResources().getBoolean(R.bool.is_tablet);
                imageView.setVisibility(View.VISIBLE);
                ImageLoadingUtils.INSTANCE.loadImageFromUrl(imageView, ImageUtils.INSTANCE.getUrlForContentHeaderDisplay(image.getUrl(), isTablet),
                        R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // Reads the visibility set just above, so it must stay after the image block; 0 stands
            // for no icon, since it is not a valid resource id.
            if (item.contentIcon != 0 && imageView.getVisibility() == View.VISIBLE) {
                contentIconImageView.setImageResource(item.contentIcon);
                contentIconImageView.setVisibility(View.VISIBLE);
            } else {
                contentIconImageView.setVisibility(View.GONE);
            }
        }
        handleZoomLevelChange(zoomLevel);
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Only the two text views scale; the image and the icon keep their size.
        titleTextView.setTextSizeWithZoom(zoomLevel);
        headlineTextView.setTextSizeWithZoom(zoomLevel);
    }
}
