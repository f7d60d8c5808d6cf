/*
 * A row that opens an area in the city search list, built on city_area_cell_layout.
 * getCityTextViewId returns the area text view's id, so setCityText writes the area label through
 * the inherited cityTextView, and setCityName fills city_textview.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * First city of an area: the area's name above the city's name.
 */
class FrontPageCitySearchHeaderCellViewHolder extends FrontPageCitySearchCellBaseViewHolder {
    private final TextView cityNameTextView;

    private FrontPageCitySearchHeaderCellViewHolder(View itemView) {
        super(itemView);
        // This view is looked up here, unlike the inherited cityTextView; it shows the city under
        // the area.
        cityNameTextView = itemView.findViewById(R.id.city_textview);
    }

    public static FrontPageCitySearchHeaderCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCitySearchHeaderCellViewHolder(ViewUtils.inflateView(parent, R.layout.city_area_cell_layout));
    }

    @Override
    public int getCityTextViewId() {
        return R.id.area_textview;
    }

    @Override
    public void setCityText(String str) {
        cityTextView.setText(str);
    }

    public void setCityName(String name) {
        cityNameTextView.setText(name);
    }
}
