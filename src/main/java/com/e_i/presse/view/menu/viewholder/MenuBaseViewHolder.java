package com.e_i.presse.view.menu.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.MenuItemBase;

/**
 * Base of the burger menu rows. A row with a text view (getTextViewId other than 0) shows the item's title in it.
 */
public abstract class MenuBaseViewHolder extends RecyclerView.ViewHolder {

    protected final TextView textView;

    public MenuBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // getTextViewId must return a constant: it is read before the subclass's fields are set.
        textView = getTextViewId() != 0 ? itemView.findViewById(getTextViewId()) : null;
    }

    @IdRes
    public int getTextViewId() {
        return 0;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public void bind(Item item) {
        if (textView != null) {
            textView.setText(item.title);
        }
    }

    public void bind(MenuItemBase menu) {
        bind((Item) menu);
    }
}
