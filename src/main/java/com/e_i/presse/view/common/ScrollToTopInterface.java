package com.e_i.presse.view.common;

/**
 * A screen that can scroll its content back to the top (a tab tapped again).
 */
public interface ScrollToTopInterface {

    void scrollFragmentToTop();

}
