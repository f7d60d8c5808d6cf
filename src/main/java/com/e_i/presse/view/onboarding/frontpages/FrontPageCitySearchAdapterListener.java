/*
 * Callback for a tap on the city search list, given by adapter position.
 */
package com.e_i.presse.view.onboarding.frontpages;

interface FrontPageCitySearchAdapterListener {
    void userHasClickedOnElement(int position);
}
