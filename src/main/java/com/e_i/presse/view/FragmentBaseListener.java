package com.e_i.presse.view;

/**
 * What every screen of the app asks of its host; the same as the core one, under the view package.
 */
public interface FragmentBaseListener extends com.e_i.presse.core.view.FragmentBaseListener {

    /**
     * A full-screen video hides the status bar colour (false) and restores it (true) when it ends.
     */
    void setStatusBarBackgroundColor(boolean colorizeStatusBar);
}
