package com.e_i.presse.view.kiosk.catalog;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;

/**
 * The catalog's first row: the latest edition of the favourite, shown large. Its position in the
 * catalog is the one passed with its clicks.
 */
class HighlightedEditionViewHolder extends EditionViewHolder {

    public static HighlightedEditionViewHolder newInstance(ViewGroup parent, EditionViewHolderListener listener) {
        return new HighlightedEditionViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_highlighted_edition_item_layout), listener);
    }

    private HighlightedEditionViewHolder(View itemView, EditionViewHolderListener listener) {
        super(itemView, listener);
    }
}
