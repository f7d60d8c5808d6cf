/*
 * Holds the view data for one edition in the kiosk list and tells list diffing when two entries
 * are the same edition and when a row must be redrawn. Identity comes from equals, which compares
 * only edition key, publication date and universe. The two content checks, DIFF_CALLBACK and
 * areContentTheSame, build on that identity and add download state and image URL. The shorter
 * constructors chain into the full one and fill in defaults for status, progress, selection and
 * message.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.newspaper.Universe;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;

import java.util.Date;

/**
 * Modèle de vue d'une édition présente dans la liste du kiosque.
 */
@SuppressWarnings("WeakerAccess")
public class EditionElement extends ElementBase
{
    /**
     * Identity follows equals; content equality adds status, download progress, downloaded and
     * update flags, and image URL. Text, selection, restriction, PDF flag and message are not
     * compared, so changing only those does not trigger a rebind through this callback.
     */
    public static final DiffUtil.ItemCallback<EditionElement> DIFF_CALLBACK       = new DiffUtil.ItemCallback<EditionElement>()
    {
        @Override
        public boolean areItemsTheSame(@NonNull EditionElement oldItem, @NonNull EditionElement newItem)
        {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull EditionElement oldItem, @NonNull EditionElement newItem)
        {
            // The old item's status and imageUrl are dereferenced here, so both must be non-null
            // for this check.
            return oldItem.equals(newItem) &&
                            oldItem.status.equals(newItem.status) &&
                            oldItem.downloadPercentage == newItem.downloadPercentage &&
                            oldItem.isDownloaded == newItem.isDownloaded &&
                            oldItem.shouldBeUpdated == newItem.shouldBeUpdated &&
                            oldItem.imageUrl.equals(newItem.imageUrl);
        }
    };

    public final String                                     editionKey;
    public final String                                     text;
    public final String                                     imageUrl;
    public final boolean                                      isDownloaded;
    public final boolean                                      shouldBeUpdated;
    public final DownloadProductStatus                      status;
    public final float                                      downloadPercentage;
    public final Date                                       publicationDate;
    public final boolean                                      isRestricted;
    /**
     * Selection and message are not final, so they can change after construction; selection is
     * compared by areContentTheSame but not by DIFF_CALLBACK.
     */
    public boolean                                      shouldBeSelected;
    public final Universe                                   universe;
    public final boolean                                      isPdf;
    public String                                     message;

    public EditionElement(String key, String text, String imageUrl, boolean isDownloaded,
                          boolean shouldBeUpdated, Date date, boolean isRestricted, Universe universe, boolean isPdf)
    {
        // Defaults for an edition without download information: status ERROR, 0 percent progress,
        // not selected and no message.
        this(key, text, imageUrl, isDownloaded, shouldBeUpdated, DownloadProductStatus.ERROR, 0, date, isRestricted, false, universe, isPdf);
    }

    public EditionElement(String key, String text, String imageUrl, boolean isDownloaded,
                          boolean shouldBeUpdated, DownloadProductStatus status,
                          float downloadPercentage, Date date, boolean isRestricted, boolean shouldBeSelected,
                          Universe universe, boolean isPdf)
    {
        // Same as the full constructor, with a null message.
        this(key, text, imageUrl, isDownloaded, shouldBeUpdated, status, downloadPercentage, date, isRestricted, shouldBeSelected, universe, isPdf, null);
    }

    public EditionElement(String editionKey, String text, String imageUrl, boolean isDownloaded,
                          boolean shouldBeUpdated, DownloadProductStatus status,
                          float downloadPercentage, Date publicationDate, boolean isRestricted, boolean shouldBeSelected,
                          Universe universe, boolean isPdf, String message)
    {
        this.editionKey = editionKey;
        this.text = text;
        this.imageUrl = imageUrl;
        this.isDownloaded = isDownloaded;
        this.shouldBeUpdated = shouldBeUpdated;
        this.status = status;
        this.downloadPercentage = downloadPercentage;
        this.publicationDate = publicationDate;
        this.isRestricted = isRestricted;
        this.shouldBeSelected = shouldBeSelected;
        this.universe = universe;
        this.isPdf = isPdf;
        this.message = message;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean result = false;

        // The classes must match exactly, so a subclass instance never equals an EditionElement;
        // this object's key, date and universe must be non-null or the comparison throws.
        if (other != null && other.getClass() == getClass())
        {
            result = editionKey.equals(((EditionElement) other).editionKey) && publicationDate.equals(((EditionElement) other).publicationDate) && universe.equals(((EditionElement) other).universe);
        }

        return result;
    }

    @Override
    public boolean areContentTheSame(ElementBase element)
    {
        boolean result = false;

        if (element != null && element.getClass() == getClass())
        {
            EditionElement edition = (EditionElement) element;
            // Both image URLs must be non-empty for a match, so an edition without an image is
            // always reported as changed; two elements with the same key, date and universe but an
            // empty imageUrl return false, and the row is redrawn.
            result = equals(edition) && status == edition.status && downloadPercentage == edition.downloadPercentage && isDownloaded == edition.isDownloaded && shouldBeUpdated == edition.shouldBeUpdated && !StringUtils.isEmpty(imageUrl) && !StringUtils.isEmpty(edition.imageUrl) && imageUrl.equals(edition.imageUrl) && shouldBeSelected == edition.shouldBeSelected;
        }

        return result;
    }
}
