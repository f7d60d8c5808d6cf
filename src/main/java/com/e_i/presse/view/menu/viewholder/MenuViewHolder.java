/*
 * Plain burger menu row whose binding adds, on top of the base binding, a bottom-shadow background
 * when the item asks for a separator.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.menu.viewitem.Item;

public class MenuViewHolder extends MenuBaseViewHolder {

    public static MenuViewHolder newInstance(ViewGroup parent) {
        return new MenuViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_menu_layout));
    }

    public MenuViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getTextViewId() {
        return R.id.menu_textview;
    }

    @Override
    public void bind(Item item) {
        super.bind(item);
        // Otherwise the background is cleared to null, so a recycled row does not keep a separator
        // from an earlier item.
        this.itemView.setBackground(item.shouldShowSeparator ? this.getContext().getResources().getDrawable(R.drawable.in_bottom_shadow) : null);
    }
}
