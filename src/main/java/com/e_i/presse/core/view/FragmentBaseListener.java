package com.e_i.presse.core.view;

/**
 * What every fragment asks of its host.
 */
public interface FragmentBaseListener {

    void userHasClickedOnBackButton();

}
