/*
 * Row view holder for the front-page list. It inflates one list item and shows a home's title, and
 * it mirrors the selection flag on both the title and its container so selected-state styling
 * applies to both. Instances are created only through newInstance.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

class FrontPageCellViewHolder extends RecyclerView.ViewHolder {
    private final CustomTextView frontPageTextView;
    private final ConstraintLayout container;

    private FrontPageCellViewHolder(View itemView) {
        super(itemView);
        frontPageTextView = itemView.findViewById(R.id.front_page_title);
        container = itemView.findViewById(R.id.container);
    }

    public static FrontPageCellViewHolder newInstance(ViewGroup viewGroup) {
        return new FrontPageCellViewHolder(ViewUtils.INSTANCE.inflateView(viewGroup, R.layout.on_boarding_list_item));
    }

    private void setFrontPageTextView(String header) {
        frontPageTextView.setText(header);
    }

    public void onBindViewHolder(HomeLayout homeLayout, boolean isSelected) {
        // A null home shows empty text instead of failing.
        setFrontPageTextView(homeLayout != null ? homeLayout.getTitle() : "");
        frontPageTextView.setSelected(isSelected);
        container.setSelected(isSelected);
    }
}
