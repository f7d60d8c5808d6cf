/*
 * Row holder for a city cell that also carries an area heading, inflated from its own layout.
 * getCityTextViewId answers the area label id and setCityText writes into cityTextView. The city's
 * own name goes to a second label, looked up here by the city id.
 */
package com.e_i.presse.view.citylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e_i.presse.R;

/**
 * First city of an area: the area's name above the city's name.
 */
class CityAreaCellViewHolder extends CityCellBaseViewHolder {
	
	private final TextView cityNameTextView;
	
	private CityAreaCellViewHolder(View itemView) {
		super(itemView);
		// A separate label for the city name, filled only through setCityName.
		cityNameTextView = itemView.findViewById(R.id.city_textview);
	}
	
	static CityAreaCellViewHolder newInstance(ViewGroup parent) {
		return new CityAreaCellViewHolder(inflateView(parent, R.layout.city_area_cell_layout));
	}
	
	@Override
	public int getCityTextViewId() {
		return R.id.area_textview;
	}
	
	@Override
	public void setCityText(String name) {
		cityTextView.setText(name);
	}
	
	public void setCityName(String name) {
		cityNameTextView.setText(name);
	}
}
