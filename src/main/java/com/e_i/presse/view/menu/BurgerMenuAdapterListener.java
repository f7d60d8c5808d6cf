/*
 * Callbacks for each tappable burger menu entry, with a menu index passed for ordinary entries.
 */
package com.e_i.presse.view.menu;

public interface BurgerMenuAdapterListener {

    void userHasClickedOnPromotionalMenu();
    void userHasClickedOnMenu(int menuIndex);
    void userHasClickedOnReadLater();
    void userHasClickedOnDisconnectButton();
    void userHasClickedOnConditions();
    void userHasClickedOnProfile();
    void userHasClickedOnSettings();
}
