/*
 * Lists the dated editions of one universe row in a nested RecyclerView. setElements copies the
 * given editions into the adapter's own list and redraws every row. Each EditionViewHolder reports
 * clicks back here with its position in this list, and the adapter forwards that sub-position
 * unchanged to a weakly held Listener.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class UniverseEditionsAdapter extends RecyclerView.Adapter<EditionViewHolder> implements EditionViewHolder.EditionViewHolderListener {
    public interface Listener {
        void userHasClickedOnCancelButton(int positionOfSubItem);
        void userHasClickedOnDownloadButton(int positionOfSubItem);
        void userHasClickedOnUpdateButton(int positionOfSubItem);
    }

    /*****    fields      *****/

    private List<EditionElement> editionElementList = new ArrayList<>();

    private WeakReference<Listener> listenerWeakReference;

    /*****       constructors && initialization          *****/

    public UniverseEditionsAdapter(Listener listener) {
        listenerWeakReference = new WeakReference<>(listener);
    }


    /*****       public / protected methods          *****/

    @Override
    public void onBindViewHolder(@NonNull EditionViewHolder holder, int position) {
        // Positions outside the list and null entries leave the holder unchanged.
        if ((null != editionElementList) && (editionElementList.size() > 0) && (position >= 0) && (position < editionElementList.size())) {
            EditionElement element = editionElementList.get(position);

            if (null != element) {
                holder.bind(element);
            }
        }
    }

    @NonNull
    @Override
    public EditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return EditionViewHolder.newInstance(parent, this);
    }

    @Override
    public int getItemCount() {
        return editionElementList.size();
    }

    /**
     * list must be non-null, since size() is called on it; an empty list clears all rows.
     * notifyDataSetChanged rebinds every visible holder, with no diffing or item animation.
     */
    public void setElements(List<EditionElement> list) {
        editionElementList.clear();
        if (list.size() > 0) {
            editionElementList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the sub-position is passed on, because this adapter holds no record of which catalog
     * row it belongs to.
     */
    @Override
    public void userHasClickedOnCancelButton(int positionOfSubItem) {
        if ((null != listenerWeakReference) && (null != listenerWeakReference.get())) {
            listenerWeakReference.get().userHasClickedOnCancelButton(positionOfSubItem);
        }
    }

    @Override
    public void userHasClickedOnDownloadButton(int positionOfSubItem) {
        if ((null != listenerWeakReference) && (null != listenerWeakReference.get())) {
            listenerWeakReference.get().userHasClickedOnDownloadButton(positionOfSubItem);
        }
    }

    @Override
    public void userHasClickedOnUpdateButton(int positionOfSubItem) {
        if ((null != listenerWeakReference) && (null != listenerWeakReference.get())) {
            listenerWeakReference.get().userHasClickedOnUpdateButton(positionOfSubItem);
        }
    }

}
