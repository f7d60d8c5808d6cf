/*
 * Picks the row holder for the audio, gallery, live and video pages from a view type. A header
 * type gets a header holder bound to this adapter, a metadata type gets a metadata holder, and
 * every other type gets the default holder. It never asks for a type of its own.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeMetadataViewHolder;

/**
 * Adapter of the audio, gallery, live and video pages: header, metadata and text rows only.
 */
public class NativeContentAdapter extends NativeAdapter {

    public NativeContentAdapter(Listener listener, GamAdLoader gamAdLoader, Provider provider) {
        super(listener, gamAdLoader, provider);
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        // Only HEADER_TYPE and METADATA_TYPE have their own holders. Any other value falls to the
        // default holder. Of the three, only the header holder is handed this adapter.
        switch (viewType) {
            case HEADER_TYPE:
                return NativeHeaderViewHolder.newInstance(parent, this);
            case METADATA_TYPE:
                return NativeMetadataViewHolder.newInstance(parent);
            default:
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // Always -1, whatever the item or position.
        return -1;
    }
}
