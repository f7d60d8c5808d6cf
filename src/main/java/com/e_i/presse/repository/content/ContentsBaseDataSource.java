/*
 * Converts each fetched ContentLightList page into the flat ItemBase rows of a paged list. Between
 * content items it can place DFP ads, partner ads, an auto-redaction bloc and a Libra module. A
 * single counter, globalIndex, numbers every row emitted across all pages, starting at 1, and
 * every insertion rule tests it. Pages must therefore be converted in load order, and invalidate
 * resets the position state. Subclasses supply the page fetch, the ad targeting URL, the Libra
 * module and the display switches. The first page also publishes its analytics dimensions and
 * Piano properties through LiveData.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.repository.content.object.BlocAutoRedacItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.portal.items.AdPartnerAdItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentsBaseDataSource<T extends ContentLightList> extends PageKeyedDataSourceBase<ItemBase, T> {
    protected final ContentRepository repository;
    private final boolean shouldDfpAdsBePlaced;
    private final boolean shouldPartnerAdsBePlaced;
    private final AdSpacing adSpacing;
    /**
     * The auto-redaction bloc is placed only when globalIndex equals exactly this value at the
     * step where the bloc is checked.
     */
    private final int BLOC_AUTO_REDAC_POSITION = 13;
    /**
     * Counts content items only, never ads or modules. It decides which item is marked as the
     * first of a page.
     */
    private int contentItemCount = 0;
    /**
     * The 1-based list position of the next row. Every row added here, whatever its kind,
     * increments it by one.
     */
    protected int globalIndex = 1;
    /**
     * These ad sequence numbers are passed to the ad items. invalidate does not reset them.
     */
    private int partnerAdNumber = 0;
    private int dfpAdNumber = 0;
    private boolean wasLibraModuleAdded = false;
    private final MutableLiveData<AnalyticsDimensions> dimensions;
    private final MutableLiveData<PianoAnalyticProperties> pianoAnalyticProperties;


    /**
     * Holds the shared configuration and hands it to each data source the factory creates.
     */
    public static abstract class Factory<T extends ContentLightList> extends PageKeyedDataSourceBase.Factory<ItemBase, T> {
        protected final ContentRepository repository;
        protected final AppExecutors appExecutors;
        final boolean shouldDfpAdsBePlaced;
        final boolean shouldPartnerAdsBePlaced;
        final AdSpacing adSpacing;

        public Factory(boolean isUserAuthenticated,
                       boolean shouldDfpAdsBePlaced,
                       boolean shouldPartnerAdsBePlaced,
                       AdSpacing adSpacing,
                       ContentRepository repository,
                        AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);
            this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
            this.shouldPartnerAdsBePlaced = shouldPartnerAdsBePlaced;
            this.adSpacing = adSpacing;
            this.repository = repository;
            this.appExecutors = appExecutors;
        }
    }

    public ContentsBaseDataSource(boolean isUserAuthenticated,
                           boolean shouldDfpAdsBePlaced,
                           boolean shouldPartnerAdsBePlaced,
                           AdSpacing adSpacing,
                           ContentRepository repository,
                           AppExecutors appExecutors) {
        super(isUserAuthenticated, appExecutors);
        this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
        this.shouldPartnerAdsBePlaced = shouldPartnerAdsBePlaced;
        this.adSpacing = adSpacing;
        this.repository = repository;

        this.dimensions = new MutableLiveData<>();
        this.pianoAnalyticProperties = new MutableLiveData<>();
    }

    public abstract String getUrlForAdTargeting();

    public abstract void addLibraModule(List<ItemBase> items);

    public abstract boolean shouldAdsBeDisplayed();

    public abstract boolean shouldLibraModuleBeDisplayed();

    /**
     * The DFP check runs before the partner check. A DFP insert advances globalIndex before the
     * partner rule is tested, so both ads can land together. Example: with a DFP slot at 5 and a
     * partner slot at 6, a call made at index 5 adds a DFP ad, moves to 6, then adds a partner ad
     * and ends at 7. When shouldDfpAdsBePlaced is false, short-circuiting skips adSpacing
     * entirely.
     */
    public void checkIfAdShouldBeAddedAndHandlePlacement(@NonNull ContentLightList data, List<ItemBase> items) {
        if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
            items.add(new DfpAdItem(GamAdLoader.Companion.getAdTargetingForPositionInList(getUrlForAdTargeting(), dfpAdNumber, data.getTargeting())));
            dfpAdNumber++;
            globalIndex++;
        }

        if (ApplicationData.isAdPartnerEnabled() && shouldPartnerAdsBePlaced && adSpacing.mustInsertPartnerAd(globalIndex)) {
            items.add(new AdPartnerAdItem(partnerAdNumber));
            partnerAdNumber++;
            globalIndex++;
        }
    }

    @Override
    public Integer getMaxPage() {
        // Gives the paging base a fixed value of 10 as the maximum page.
        return 10;
    }

    @Override
    public List<ItemBase> convertSpecificData(@NonNull ContentLightList data, boolean first) {
        // Only the first page publishes analytics. postValue allows the conversion to run off the
        // main thread.
        if (first) {
            dimensions.postValue(data.getAnalyticsDimensions());
            pianoAnalyticProperties.postValue(data.getPianoAnalyticProperties());
        }

        List<ItemBase> items = new ArrayList<>();

        // An empty page yields at most the auto-redaction bloc. No ads are added and globalIndex
        // does not move.
        if (data.isEmpty()) {
            if (data.getBlocsAutoRedac() != null && !data.getBlocsAutoRedac().isEmpty()) {
                items.add(new BlocAutoRedacItem(data.getBlocsAutoRedac()));
            }
        } else {
            // For each content item the order is: ads, then the bloc, then Libra (followed by
            // another ad check), then the content row itself.
            for (int i = 0; i < data.size(); i++) {
                if (adSpacing != null && shouldAdsBeDisplayed()) {
                    checkIfAdShouldBeAddedAndHandlePlacement(data, items);
                }

                // This check comes after the ad step, so the index it sees already includes any ad
                // just inserted. Because globalIndex only grows, the bloc matches at most once per
                // load.
                if (globalIndex == BLOC_AUTO_REDAC_POSITION &&
                        data.getBlocsAutoRedac() != null && !data.getBlocsAutoRedac().isEmpty()) {
                    items.add(new BlocAutoRedacItem(data.getBlocsAutoRedac()));
                    globalIndex++;
                }

                // Libra is placed at its configured position. If an earlier row took that slot, it
                // is placed at the first later position, as long as it has not been added yet.
                if (ApplicationData.shouldLibraBeDisplayed() && shouldLibraModuleBeDisplayed() &&
                        (globalIndex == LibraMemoriaHelper.INSTANCE.getMODULE_POSITION_ON_CONTENT_LIST() ||
                                !wasLibraModuleAdded && globalIndex >= LibraMemoriaHelper.INSTANCE.getMODULE_POSITION_ON_CONTENT_LIST())
                ) {
                    // globalIndex advances and the added flag is set even if addLibraModule
                    // inserted nothing.
                    addLibraModule(items);
                    globalIndex++;
                    wasLibraModuleAdded = true;

                    // The Libra row has moved the index, so the ad rules are tested again for the
                    // new position.
                    if (adSpacing != null && shouldAdsBeDisplayed()) {
                        checkIfAdShouldBeAddedAndHandlePlacement(data, items);
                    }
                }

                ContentItem contentItem = getContentItem(data.get(i));
                // Marks the first item of each logical page. Example: with 20 contents per page,
                // items 0 and 20 are marked as pages 1 and 2.
                if (contentItemCount % ApplicationData.getNumberOfContentsPerPage() == 0) {
                    contentItem.setIsFirstOfPage(1 + contentItemCount / ApplicationData.getNumberOfContentsPerPage());
                }

                items.add(contentItem);
                contentItemCount++;
                globalIndex++;
            }
        }

        return items;
    }

    /**
     * A hook that lets subclasses build a different ContentItem.
     */
    public ContentItem getContentItem(ContentLight content) {
        return new ContentItem(content);
    }

    @Override
    public void invalidate() {
        contentItemCount = 0;
        globalIndex = 1;
        wasLibraModuleAdded = false;
        super.invalidate();
    }

    public LiveData<AnalyticsDimensions> getDimensions() {
        return dimensions;
    }

    public LiveData<PianoAnalyticProperties> getPianoAnalyticProperties() {
        return pianoAnalyticProperties;
    }
}
