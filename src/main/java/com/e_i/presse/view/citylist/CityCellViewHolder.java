/*
 * Plain city row holder: it inflates the city cell layout, answers the city label id from
 * getCityTextViewId and writes the given name into cityTextView from setCityText.
 */
package com.e_i.presse.view.citylist;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;

class CityCellViewHolder extends CityCellBaseViewHolder {
	
	private CityCellViewHolder(View itemView) {
		super(itemView);
	}
	
	static CityCellViewHolder newInstance(ViewGroup parent) {
		return new CityCellViewHolder(inflateView(parent, R.layout.city_cell_layout));
	}
	
	@Override
	public int getCityTextViewId() {
		return R.id.city_textview;
	}
	
	@Override
	public void setCityText(String name) {
		cityTextView.setText(name);
	}
}
