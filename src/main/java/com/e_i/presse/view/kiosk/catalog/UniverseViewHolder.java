/*
 * Binds one universe row: the title, a modify button shown only on the favourite row, and the
 * editions in a horizontal nested adapter. The holder is that adapter's listener. It adds its own
 * adapter position to each sub-item click before passing the click to the outer listener, which it
 * holds weakly so the holder does not keep that listener alive. Clicks are dropped once the
 * listener is gone.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement;

import java.lang.ref.WeakReference;

/**
 * A universe of the catalog: its title and its dated editions in a horizontal list. Edition clicks
 * are passed on with the row's position and the edition's position in the row. The favourite's row
 * has a button to change the favourite edition.
 */
class UniverseViewHolder extends RecyclerView.ViewHolder implements UniverseEditionsAdapter.Listener {

    /**
     * Each click names the universe row in the catalog and the edition's index inside that row.
     */
    public interface Listener {
        void userHasClickedOnCancelButton(int positionOfItem, int positionOfSubItem);
        void userHasClickedOnDownloadButton(int positionOfItem, int positionOfSubItem);
        void userHasClickedOnUpdateButton(int positionOfItem, int positionOfSubItem);
        void userHasClickedOnModifyButton();
    }

    private final TextView titleTextView;
    private final TextView modifyButton;
    private final UniverseEditionsAdapter adapter;
    /**
     * A weak reference, so the holder does not keep the outer listener alive.
     */
    private final WeakReference<Listener> listenerWeakReference;

    static UniverseViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new UniverseViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_universe_item_layout), listener);
    }

    private UniverseViewHolder(View itemView, Listener listener) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.title_textview);
        modifyButton = itemView.findViewById(R.id.modify_button);
        RecyclerView recyclerView = itemView.findViewById(R.id.editions_recyclerview);
        listenerWeakReference = new WeakReference<>(listener);

        // The nested adapter is created once per holder and gets new elements on each bind.
        adapter = new UniverseEditionsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        modifyButton.setOnClickListener(view -> {
            if (listenerWeakReference.get() != null) {
                listenerWeakReference.get().userHasClickedOnModifyButton();
            }
        });
    }

    void bind(UniverseElement element) {
        titleTextView.setText(element.title);
        // Only the favourite universe can change the favourite edition.
        modifyButton.setVisibility(element.isFavorite ? View.VISIBLE : View.GONE);
        // Rebinding a recycled holder replaces the whole nested list.
        adapter.setElements(element.getDatedEditionList());
    }

    @Override
    public void userHasClickedOnCancelButton(int positionOfSubItem) {
        if (listenerWeakReference.get() != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the list is being laid out,
            // and it is passed on unchanged.
            listenerWeakReference.get().userHasClickedOnCancelButton(getAdapterPosition(), positionOfSubItem);
        }
    }

    @Override
    public void userHasClickedOnDownloadButton(int positionOfSubItem) {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnDownloadButton(getAdapterPosition(), positionOfSubItem);
        }
    }

    @Override
    public void userHasClickedOnUpdateButton(int positionOfSubItem) {
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnUpdateButton(getAdapterPosition(), positionOfSubItem);
        }
    }
}
