/*
 * Burger menu row for the promotional in-app entry. It shows or hides its text view from
 * PromotionalItem.shouldInAppButtonBePromoted and reports taps to a weakly held Listener.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.PromotionalItem;

import java.lang.ref.WeakReference;

public class MenuPromotionalViewHolder extends MenuBaseViewHolder {

    /**
     * Weak, so the row does not keep the listener alive; once it is collected, taps do nothing.
     */
    public WeakReference<Listener> listenerWeakReference;

    public static MenuPromotionalViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new MenuPromotionalViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_promotional_menu_layout), listener);
    }

    public MenuPromotionalViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public int getTextViewId() {
        return R.id.menu_textview;
    }

    @Override
    public void bind(Item item) {
        // Items of any other type leave the row untouched. super.bind is not called here, so only
        // the visibility and the click handler are set.
        if(item instanceof PromotionalItem) {
            this.textView.setVisibility(((PromotionalItem) item).shouldInAppButtonBePromoted ? View.VISIBLE : View.GONE);
            // Each bind installs a new click handler in place of the previous one, and the handler
            // checks the listener at click time rather than at bind time.
            this.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listenerWeakReference.get() != null) {
                        listenerWeakReference.get().userHasClickedOnPromotionalMenu();
                    }
                }
            });
        }
    }

    public interface Listener {

        void userHasClickedOnPromotionalMenu();
    }
}
