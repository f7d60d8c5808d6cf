/*
 * Callback that receives the adapter position of a tapped city row.
 */
package com.e_i.presse.view.citylist;

interface CityMenuAdapterListener {
	void userHasClickedOnElement(int position);
}
