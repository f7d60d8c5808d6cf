package com.e_i.presse.view.menu.viewitem;

/**
 * The in-app purchase promotion row; shown only when the purchase should be promoted.
 */
public class PromotionalItem extends Item {

    public boolean shouldInAppButtonBePromoted;

    public PromotionalItem(String title, boolean shouldInAppButtonBePromoted) {
        super(title);
        this.shouldInAppButtonBePromoted = shouldInAppButtonBePromoted;
    }
}
