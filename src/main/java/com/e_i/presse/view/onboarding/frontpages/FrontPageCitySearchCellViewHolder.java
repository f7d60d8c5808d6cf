/*
 * A plain city row of the city search list, built on city_cell_layout. getCityTextViewId gives
 * city_textview as the row's text view id, and setCityText writes the city into the inherited
 * cityTextView.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

class FrontPageCitySearchCellViewHolder extends FrontPageCitySearchCellBaseViewHolder {

    private FrontPageCitySearchCellViewHolder(View itemView) {
        super(itemView);
    }

    public static FrontPageCitySearchCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCitySearchCellViewHolder(ViewUtils.inflateView(parent, R.layout.city_cell_layout));
    }

    @Override
    public int getCityTextViewId() {
        return R.id.city_textview;
    }

    @Override
    public void setCityText(String str) {
        cityTextView.setText(str);
    }
}
