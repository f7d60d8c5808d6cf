/*
 * A universe row of the kiosk catalog, compared for list diffing. Identity comes from the universe
 * alone. Content comes from the favourite flag, the title and each dated edition, in order.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import com.e_i.presse.businessmodel.newspaper.Universe;

import java.util.List;

/**
 * A universe row of the catalog: its title and its dated editions. The favourite's row offers to
 * change the favourite edition.
 */
public class UniverseElement extends ElementBase
{
    public final Universe            universe;
    public final String              title;
    public final boolean             isFavorite;
    private final List<EditionElement> datedEditionList;

    public UniverseElement(Universe universe, String title, boolean isFavorite, List<EditionElement> datedEditionList)
    {
        this.universe = universe;
        this.title = title;
        this.isFavorite = isFavorite;
        this.datedEditionList = datedEditionList;
    }

    public List<EditionElement> getDatedEditionList()
    {
        return datedEditionList;
    }

    @Override
    public boolean equals(Object other)
    {
        // Two rows of the same universe are the same item even when their titles or editions
        // differ.
        return other != null && other.getClass() == getClass() && universe.equals(((UniverseElement) other).universe);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the universe, which matches equals.
        return universe.hashCode();
    }

    @Override
    public boolean areContentTheSame(ElementBase element)
    {
        if (!equals(element)) return false;
        UniverseElement other = (UniverseElement) element;
        // The cheap checks run first, and a size mismatch ends the comparison before the loop
        // indexes the other list.
        if (isFavorite != other.isFavorite || !title.equals(other.title) || datedEditionList.size() != other.datedEditionList.size()) return false;
        for (int i = 0; i < datedEditionList.size(); i++)
        {
            // Editions are compared pair by pair by position, so the same editions in another
            // order count as changed content.
            if (!datedEditionList.get(i).areContentTheSame(other.datedEditionList.get(i))) return false;
        }
        return true;
    }
}
