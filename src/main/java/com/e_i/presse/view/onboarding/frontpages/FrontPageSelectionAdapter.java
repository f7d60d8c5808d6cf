/*
 * List adapter for choosing one front page by position. It keeps the selected index, with -1
 * meaning none, rebinds the rows whose selection changed, and tells a weakly held listener whether
 * anything is selected. Tapping the selected row clears the selection, and tapping any other row
 * moves it there.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.businessmodel.editorial.layout.HomeLayout;

import java.lang.ref.WeakReference;

class FrontPageSelectionAdapter extends ListAdapter<HomeLayout, FrontPageCellViewHolder> {
    private static final DiffUtil.ItemCallback<HomeLayout> DIFF_CALLBACK = new DiffUtil.ItemCallback<HomeLayout>() {
        @Override
        public boolean areContentsTheSame(@NonNull HomeLayout oldItem, @NonNull HomeLayout newItem) {
            // Contents match when titles are equal, so a changed title makes the row rebind.
            return oldItem.getTitle().equals(newItem.getTitle());
        }

        @Override
        public boolean areItemsTheSame(@NonNull HomeLayout oldItem, @NonNull HomeLayout newItem) {
            return oldItem.equals(newItem);
        }
    };
    private final WeakReference<FrontPageSelectionAdapterListener> listenerReference;
    /**
     * Stored as a position rather than an item, so it points to an index in the current list.
     */
    private int selectedItemPosition;

    public FrontPageSelectionAdapter(FrontPageSelectionAdapterListener listener) {
        super(DIFF_CALLBACK);
        selectedItemPosition = -1;

        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final FrontPageCellViewHolder holder, int position) {
        holder.onBindViewHolder(getItem(position), selectedItemPosition == position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    // For example, with row 2 selected, tapping row 2 sets -1, reports false and
                    // redraws row 2. Tapping row 4 instead goes through setSelectedItem(4).
                    if (selectedItemPosition == holder.getAdapterPosition()) {
                        selectedItemPosition = -1;
                        listenerReference.get().userHasClickedOnPosition(false);
                        notifyItemChanged(holder.getAdapterPosition());
                    } else {
                        setSelectedItem(holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public FrontPageCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FrontPageCellViewHolder.newInstance(parent);
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItem(int selectedItemPosition) {
        int previousSelectedItemPosition = this.selectedItemPosition;
        this.selectedItemPosition = selectedItemPosition;

        // The old row is redrawn only if one was selected, which avoids notifying position -1.
        if (previousSelectedItemPosition != -1) {
            notifyItemChanged(previousSelectedItemPosition);
        }

        notifyItemChanged(selectedItemPosition);
        // Reports true for any index other than -1.
        listenerReference.get().userHasClickedOnPosition(selectedItemPosition != -1);
    }
}
