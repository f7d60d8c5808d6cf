package com.e_i.presse.view.onboarding.frontpages;

interface FrontPageSelectionAdapterListener {
    /**
     * isSelected is false when the tap removed the selection.
     */
    void userHasClickedOnPosition(boolean isSelected);
}
