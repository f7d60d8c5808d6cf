package com.e_i.presse.view.kiosk.viewobjects;

/**
 * A row of the kiosk catalog. equals tells whether two rows are the same item, areContentTheSame
 * whether a same item is drawn the same.
 */
public abstract class ElementBase
{
    public abstract boolean areContentTheSame(ElementBase element);
}
