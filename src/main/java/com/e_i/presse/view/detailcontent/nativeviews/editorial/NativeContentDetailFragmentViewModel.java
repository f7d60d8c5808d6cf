/*
 * Holds one content and turns it into an ordered list of rows, which it publishes through LiveData
 * for the fragment to show. displayContent always starts with a header row and a metadata row. It
 * then places at most one ad row before or after the stand first text, as the subclass chooses,
 * and lets the subclass append its own rows. An ad row needs four conditions, all checked in
 * isAdAllowed. The nested row classes decide, for list diffing, when two rows are the same item
 * and when their contents are unchanged. The zoom is read from its repository on each call.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Base view model of the native (RecyclerView) detail pages. It turns the content into rows:
 * header, metadata, stand first, a GAM ad when allowed, then the rows of the content type
 * ({@link #addSpecificityOfContent(List)}).
 */
public abstract class NativeContentDetailFragmentViewModel extends ViewModel {

    protected final ContentRepository contentRepository;
    protected final ZoomRepository zoomRepository;
    protected final ContentBase content;
    protected final List<ContentLight> contentList;
    protected final ReadLaterHelper readLaterHelper;
    protected final UserRepository userRepository;
    protected final GlobalConfigurationRepository globalConfigurationRepository;
    protected final UserCapabilitiesHelper userCapabilitiesHelper;
    protected final SuggestionHelper suggestionHelper;
    protected final UserPath path;
    /**
     * One of the four conditions isAdAllowed requires; when false, no ad row is ever added.
     */
    protected final boolean shouldDisplayAds;

    /**
     * Filled by displayContent with setValue, so it must be called on the main thread; read-only
     * outside through getNativeItemList.
     */
    protected final MediatorLiveData<List<NativeItem>> nativeItemListLiveData = new MediatorLiveData<>();

    public NativeContentDetailFragmentViewModel(@NonNull ContentRepository contentRepository, ZoomRepository zoomRepository,
                                                ContentBase content, List<ContentLight> contentList,
                                                ReadLaterHelper readLaterHelper, UserRepository userRepository,
                                                GlobalConfigurationRepository globalConfigurationRepository,
                                                UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper,
                                                UserPath path, boolean shouldDisplayAds) {
        this.contentRepository = contentRepository;
        this.zoomRepository = zoomRepository;
        this.content = content;
        this.contentList = contentList;
        this.readLaterHelper = readLaterHelper;
        this.userRepository = userRepository;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.suggestionHelper = suggestionHelper;
        this.path = path;
        this.shouldDisplayAds = shouldDisplayAds;
    }

    public ContentBase getContent() {
        return content;
    }

    public LiveData<List<NativeItem>> getNativeItemList() {
        return nativeItemListLiveData;
    }

    public float getZoomLevel() {
        // Read from the repository on every call and never cached here; the fragment compares it
        // with its own cached value.
        return zoomRepository.getZoomValue();
    }

    /**
     * @return true to put the ad row before the stand first, false to put it after
     */
    public abstract boolean shouldAdBeDisplayedBeforeStandFirst();

    public abstract boolean mustDisplayPartnerAds();

    /**
     * Adds the rows of the content type at the end of the list.
     */
    public abstract void addSpecificityOfContent(List<NativeItem> fullList);

    /**
     * Icon shown on the header image, 0 for none.
     */
    @DrawableRes
    protected int getContentIcon() {
        // 0 means no icon; subclasses return a drawable by content type.
        return 0;
    }

    /**
     * All four must hold: the constructor flag, the content's own flag, the user capabilities, and
     * the configuration switch. A missing configuration counts as switched on. Example: flag,
     * content and user all true with no configuration loaded gives true.
     */
    private boolean isAdAllowed() {
        final GlobalConfiguration configuration = globalConfigurationRepository.getValue();
        return shouldDisplayAds && content.getShouldAdsBeDisplayed() && userCapabilitiesHelper.shouldAdsBeDisplayed()
                && (configuration == null || configuration.getNativeGamAdsSwitchOn());
    }

    /**
     * Rebuilds the rows from the content.
     */
    public void displayContent() {
        // With no content, nothing is published and the LiveData keeps its current value, which is
        // null on a first call.
        if (content == null) {
            return;
        }
        final List<NativeItem> items = new ArrayList<>();
        // Header and metadata are always the first two rows.
        items.add(new HeaderItem(content.getTitle(), content.getHeadline(), content.getImages(), getContentIcon()));
        items.add(new MetadataItem(content.getAuthor(), content.getCreationDate(), content.getModificationDate(), content.getNumberOfViews()));

        // Computed once, so both placement checks below use the same answer. Given a steady
        // shouldAdBeDisplayedBeforeStandFirst, exactly one of them adds the row.
        final boolean withAd = isAdAllowed();
        if (withAd && shouldAdBeDisplayedBeforeStandFirst()) {
            // Both placements use position 0, and AdItem identity rests on position, so the ad
            // keeps its identity across rebuilds.
            items.add(new AdItem(0));
        }
        // An empty stand first adds no row; the ad, if any, then follows the metadata whichever
        // placement was chosen. Example: ad allowed, placement after, stand first empty gives
        // header, metadata, ad, then the specific rows.
        if (!StringUtils.isEmpty(content.getStandFirst())) {
            items.add(new TextItem(content.getStandFirst()));
        }
        if (withAd && !shouldAdBeDisplayedBeforeStandFirst()) {
            items.add(new AdItem(0));
        }
        // The subclass rows always come after the common rows and the ad.
        addSpecificityOfContent(items);
        nativeItemListLiveData.setValue(items);
    }

    // ---- Rows ----

    public static class NativeItem {
        /**
         * Rows of the same class count as the same item, so a single header or metadata row is
         * matched across rebuilds.
         */
        public boolean areItemsTheSame(@NonNull NativeItem newItem) {
            return getClass() == newItem.getClass();
        }

        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            // Subclasses without their own check are always treated as changed, so they are
            // rebound on every new list.
            return false;
        }
    }

    public static class HeaderItem extends NativeItem {
        public final String title;
        public final String headline;
        public final List<Image> images;
        @DrawableRes
        public final int contentIcon;

        public HeaderItem(String title, String headline, List<Image> images, @DrawableRes int contentIcon) {
            this.title = title;
            this.headline = headline;
            this.images = images;
            this.contentIcon = contentIcon;
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            if (newItem instanceof HeaderItem) {
                final HeaderItem item = (HeaderItem) newItem;
                // Changed when any field differs; the icon is compared as a number and the others
                // with Objects.equals.
                return Objects.equals(title, item.title) && Objects.equals(headline, item.headline)
                        && Objects.equals(images, item.images) && contentIcon == item.contentIcon;
            }
            return false;
        }
    }

    public static class MetadataItem extends NativeItem {
        public final String author;
        public final Date creationDate;
        public final Date modificationDate;
        public final int numberOfViews;

        public MetadataItem(String author, Date creationDate, Date modificationDate, int numberOfViews) {
            this.author = author;
            this.creationDate = creationDate;
            this.modificationDate = modificationDate;
            this.numberOfViews = numberOfViews;
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            if (newItem instanceof MetadataItem) {
                final MetadataItem item = (MetadataItem) newItem;
                // Compared field by field like the header: author, both dates and the view count.
                return Objects.equals(author, item.author) && Objects.equals(creationDate, item.creationDate)
                        && Objects.equals(modificationDate, item.modificationDate) && numberOfViews == item.numberOfViews;
            }
            return false;
        }
    }

    /**
     * A paragraph of text (HTML allowed).
     */
    public static class TextItem extends NativeItem {
        public final String text;

        public TextItem(String text) {
            this.text = text;
        }

        @Override
        public boolean areItemsTheSame(@NonNull NativeItem newItem) {
            // Text is part of the identity, so edited text counts as one row removed and another
            // inserted, not a changed row. The cast runs only after the superclass has confirmed
            // the same class.
            return super.areItemsTheSame(newItem) && Objects.equals(text, ((TextItem) newItem).text);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            // Same identity means same contents, since the text is the only field.
            return areItemsTheSame(newItem);
        }
    }

    /**
     * A text the user can tap to open its url.
     */
    public static class LinkItem extends TextItem {
        public final String url;

        public LinkItem(String text, String url) {
            super(text);
            this.url = url;
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            // A LinkItem only matches another LinkItem, because the class check comes first. The
            // cast runs only once super has returned true, and a different url makes it a changed
            // row.
            return super.areContentsTheSame(newItem) && Objects.equals(url, ((LinkItem) newItem).url);
        }
    }

    /**
     * A GAM ad at the given position of the page.
     */
    public static class AdItem extends NativeItem {
        public final int position;

        public AdItem(int position) {
            this.position = position;
        }

        @Override
        public boolean areItemsTheSame(@NonNull NativeItem newItem) {
            // Identity is the class plus the position, so two ads at the same position are the
            // same item.
            return super.areItemsTheSame(newItem) && position == ((AdItem) newItem).position;
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeItem newItem) {
            return areItemsTheSame(newItem);
        }
    }
}
