/*
 * RecyclerView adapter for the flat row list that CustomerAreaFragmentViewModel builds.
 * ListAdapter diffs each new list with DIFF_CALLBACK. Binding writes a row's title and indents
 * sub-menu rows, and a row tap hands its WebMenu to the Listener.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * The customer-area menu rows; a tap hands the entry to the listener.
 */
public class CustomerAreaMenuAdapter extends ListAdapter<CustomerAreaFragmentViewModel.CustomerAreaItem, CustomerAreaMenuAdapter.MenuViewHolder> {

    public interface Listener {
        void userHasClickedOnMenu(WebMenu customerAreaMenu);
    }

    private static final DiffUtil.ItemCallback<CustomerAreaFragmentViewModel.CustomerAreaItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<CustomerAreaFragmentViewModel.CustomerAreaItem>() {
                @Override
                public boolean areItemsTheSame(@NonNull CustomerAreaFragmentViewModel.CustomerAreaItem oldItem, @NonNull CustomerAreaFragmentViewModel.CustomerAreaItem newItem) {
                    // Rows are matched by menu URL, which must be non-null here; two entries with
                    // the same URL count as one item in the diff.
                    return oldItem.menu.getUrl().equals(newItem.menu.getUrl());
                }

                @Override
                public boolean areContentsTheSame(@NonNull CustomerAreaFragmentViewModel.CustomerAreaItem oldItem, @NonNull CustomerAreaFragmentViewModel.CustomerAreaItem newItem) {
                    // A matched row is rebound only when its title or its sub-menu flag changed.
                    return oldItem.menu.getTitle().equals(newItem.menu.getTitle()) && oldItem.isSubMenu == newItem.isSubMenu;
                }
            };

    private final Listener listener;

    public CustomerAreaMenuAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(ViewUtils.inflateView(parent, R.layout.customer_area_menu_item_layout));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        CustomerAreaFragmentViewModel.CustomerAreaItem item = getItem(position);
        holder.titleTextView.setText(item.menu.getTitle());
        int padding = holder.itemView.getResources().getDimensionPixelSize(R.dimen.customer_area_menu_padding);
        // Sub-menu rows get double start padding. Example: a dimension of 16 px gives 32 px on the
        // left for a sub-menu, and 16 px on every side for other rows.
        holder.titleTextView.setPadding(item.isSubMenu ? padding * 2 : padding, padding, padding, padding);
        // The click listener is set again on every bind, so a recycled view reports the item it
        // now shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.userHasClickedOnMenu(item.menu);
            }
        });
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;

        MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tv_title);
        }
    }
}
