package com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel;

/**
 * A row of a native detail page, bound by NativeAdapter with the page's zoom level.
 */
public abstract class NativeViewHolderBase extends RecyclerView.ViewHolder {

    public NativeViewHolderBase(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(@Nullable NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomLevel);

    public void handleZoomLevelChange(float zoomLevel) {
    }
}
