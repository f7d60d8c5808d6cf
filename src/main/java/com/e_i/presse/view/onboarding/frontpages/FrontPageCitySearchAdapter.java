/*
 * Paged adapter for city search results grouped by area. A row is drawn as an area header cell
 * whenever it starts a new area, and as a plain city cell otherwise. Clicks are reported by
 * adapter position to a weakly held listener.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.location.City;

import java.lang.ref.WeakReference;

class FrontPageCitySearchAdapter extends PagedListAdapter<City, FrontPageCitySearchCellBaseViewHolder> {
    private final static int CITY = 1;
    private final static int CITY_AREA = 0;
    /**
     * areContentsTheSame always returns false, so every item that DiffUtil matches is rebound on
     * each list update. Identity relies on City.equals.
     */
    private static final DiffUtil.ItemCallback<City> DIFF_CALLBACK = new DiffUtil.ItemCallback<City>() {
        @Override
        public boolean areContentsTheSame(@NonNull City oldItem, @NonNull City newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(@NonNull City oldItem, @NonNull City newItem) {
            return oldItem.equals(newItem);
        }
    };
    /**
     * Held weakly so the adapter does not keep its listener alive. Clicks are ignored once the
     * listener has been collected.
     */
    private final WeakReference<FrontPageCitySearchAdapterListener> listenerReference;

    public FrontPageCitySearchAdapter(FrontPageCitySearchAdapterListener citySearchAdapterListener) {
        super(DIFF_CALLBACK);

        listenerReference = new WeakReference<>(citySearchAdapterListener);
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always starts an area, so it is always a header.
        if (position == 0) {
            return CITY_AREA;
        } else {

            /* Check if item related to a particular item is different than the one of the previous item
                -> if yes, we are changing of header area otherwise it's a city cell */

            City previousCity = getItem(position - 1);
            City city = getItem(position);

            // For example, a previous city in area A and a current city in area B gives a header,
            // while two cities in the same area give a plain cell. If either item is a null
            // placeholder not yet loaded, the row falls back to a plain city cell.
            return previousCity != null && city != null && !city.area.name.equals(previousCity.area.name) ? CITY_AREA : CITY;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final FrontPageCitySearchCellBaseViewHolder holder, int position) {
        holder.onBindViewHolder(getItem(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    // The position is read when the click happens, so it reflects any moves since
                    // the row was bound.
                    listenerReference.get().userHasClickedOnElement(holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public FrontPageCitySearchCellBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than CITY gets the header holder.
        return viewType != CITY ? FrontPageCitySearchHeaderCellViewHolder.newInstance(parent) : FrontPageCitySearchCellViewHolder.newInstance(parent);
    }
}
