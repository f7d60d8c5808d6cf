/*
 * Describes the catalog's promotion row for list diffing: identity is by class alone, while the
 * three fields decide whether the row must be redrawn.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import androidx.core.util.ObjectsCompat;

/**
 * The catalog's in-app purchase promotion row. There is one at most, so any two are the same item.
 */
public class InAppPromotionElement extends ElementBase
{
    public final boolean isEssential;
    public final boolean isConnected;
    public final String  imageUrl;

    public InAppPromotionElement(boolean isEssential, boolean isConnected, String imageUrl)
    {
        this.isEssential = isEssential;
        this.isConnected = isConnected;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object other)
    {
        // Requires an exact class match, so an instance of a subclass is never equal.
        return other != null && other.getClass() == getClass();
    }

    @Override
    public int hashCode()
    {
        // A constant hash, consistent with equals treating all instances as equal.
        return InAppPromotionElement.class.hashCode();
    }

    @Override
    public boolean areContentTheSame(ElementBase element)
    {
        // equals also rejects null and other row kinds, so the cast below cannot fail.
        if (!equals(element)) return false;
        InAppPromotionElement promotion = (InAppPromotionElement) element;
        // ObjectsCompat.equals counts two null URLs as equal.
        return isEssential == promotion.isEssential && isConnected == promotion.isConnected && ObjectsCompat.equals(imageUrl, promotion.imageUrl);
    }
}
