/*
 * Rows come only from newInstance, which inflates the row layout; bind shows a SubTownItem's
 * sub-town name and sets its check mark from isSelected.
 */
package com.e_i.presse.view.election;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * One sub-town row; a sub-town already subscribed shows its check mark.
 */
class ElectionSubTownViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameTextView;
    private final View selectedView;

    private ElectionSubTownViewHolder(@NonNull View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.tv_name);
        selectedView = itemView.findViewById(R.id.iv_selected);
    }

    static ElectionSubTownViewHolder newInstance(ViewGroup parent) {
        return new ElectionSubTownViewHolder(ViewUtils.inflateView(parent, R.layout.election_sub_town_item_layout));
    }

    void bind(ElectionSubTownFragmentViewModel.SubTownItem item) {
        nameTextView.setText(item.electionSubTown.getName());
        // INVISIBLE keeps the mark's space, so the names line up whether a row is selected or not.
        selectedView.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
    }
}
