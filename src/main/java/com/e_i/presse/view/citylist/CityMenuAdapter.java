/*
 * Pages a list of cities into rows, giving the first row of each area a header-style cell that
 * carries the area name. The row type is decided by comparing a city's area name with that of the
 * city above. Taps are reported by adapter position to a weakly held listener.
 */
package com.e_i.presse.view.citylist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.location.City;

import java.lang.ref.WeakReference;

class CityMenuAdapter extends PagedListAdapter<City, CityCellBaseViewHolder> {
	
	private static final int CITY_AREA = 0;
	private static final int CITY = 1;
	
	private static final DiffUtil.ItemCallback<City> DIFF_CALLBACK = new DiffUtil.ItemCallback<City>() {
		
		@Override
		public boolean areItemsTheSame(@NonNull City oldItem, @NonNull City newItem) {
			return oldItem.equals(newItem);
		}
		
		@Override
		public boolean areContentsTheSame(@NonNull City oldItem, @NonNull City newItem) {
			// Contents are always treated as changed
			return false;
		}
	};
	
	private final WeakReference<CityMenuAdapterListener> listenerReference;
	
	public CityMenuAdapter(CityMenuAdapterListener listener) {
		super(DIFF_CALLBACK);
		// Held weakly so the adapter does not keep its listener, here a fragment, alive; taps are
		// dropped once it is collected.
		listenerReference = new WeakReference<>(listener);
	}
	
	@NonNull
	@Override
	public CityCellBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		switch (viewType) {
			case CITY_AREA:
				return CityAreaCellViewHolder.newInstance(parent);
			case CITY:
				return CityCellViewHolder.newInstance(parent);
				default:
					return CityCellViewHolder.newInstance(parent);
		}
	}
	
	@Override
	public void onBindViewHolder(final CityCellBaseViewHolder holder, int position) {
		City city = getItem(position);
		holder.onBindViewHolder(city);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenerReference.get() != null) {
					listenerReference.get().userHasClickedOnElement(holder.getAdapterPosition());
				}
			}
		});
	}
	
	@Override
	public int getItemViewType(int position) {
		// Example: areas A, A, B give CITY_AREA, CITY, CITY_AREA; a position whose previous item
		// is still a null placeholder returns NO_POSITION, which onCreateViewHolder treats as a
		// plain city.
		if (position == 0) {
			return CITY_AREA;
		}
		
		City previousItem = getItem(position - 1);
		City currentItem = getItem(position);
		if (previousItem != null) {
			if (currentItem != null && currentItem.area.name.equals(previousItem.area.name)) {
				return CITY;
			} else {
				return CITY_AREA;
			}
		} else {
			return RecyclerView.NO_POSITION;
		}
	}
}
