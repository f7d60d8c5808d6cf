/*
 * Base view holder for a city row: the constructor finds the text view by the id the subclass
 * returns, and binding writes either the city's area name or its own name into it.
 */
package com.e_i.presse.view.citylist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.location.City;

public abstract class CityCellBaseViewHolder extends RecyclerView.ViewHolder {
	public abstract @IdRes int getCityTextViewId();
	
	protected final TextView cityTextView;
	
	public static View inflateView(ViewGroup parent, @LayoutRes int layout){
		return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
	}
	
	public CityCellBaseViewHolder(View itemView) {
		super(itemView);
		// Calls a subclass method from the constructor, so getCityTextViewId must not rely on
		// subclass fields, which are not yet set.
		cityTextView = itemView.findViewById(getCityTextViewId());
	}
	
	public void onBindViewHolder(City city) {
		if (this instanceof CityAreaCellViewHolder){
			setCityText(city.area.name);
			((CityAreaCellViewHolder)this).setCityName(city.name);
		} else {
			setCityText(city.name);
		}
	}
	
	public abstract void setCityText(String name);
	
}
