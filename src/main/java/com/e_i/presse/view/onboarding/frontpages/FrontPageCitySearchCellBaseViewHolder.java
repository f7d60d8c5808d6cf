/*
 * Base class for city search rows. A subclass supplies the text view id, which is resolved in this
 * constructor. Because it runs during super construction, getCityTextViewId must not depend on
 * subclass fields, which are not yet initialised at that point.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.location.City;

abstract class FrontPageCitySearchCellBaseViewHolder extends RecyclerView.ViewHolder {
    final TextView cityTextView;

    public FrontPageCitySearchCellBaseViewHolder(View itemView) {
        super(itemView);
        cityTextView = itemView.findViewById(getCityTextViewId());
    }

    public abstract int getCityTextViewId();

    public void onBindViewHolder(City city) {
        // A header row shows the area name as its main text and also receives the city name, so
        // the header row also stands for the first city of its area.
        if (this instanceof FrontPageCitySearchHeaderCellViewHolder) {
            setCityText(city.area.name);
            ((FrontPageCitySearchHeaderCellViewHolder) this).setCityName(city.name);
        } else {
            setCityText(city.name);
        }
    }

    public abstract void setCityText(String str);
}
