/*
 * Turns a ScreenLayout's keyword block layouts into a paged list of ItemBase rows for an
 * item-keyed data source. getPage picks the next run of layouts after the last key and asks
 * ContentRepository for their contents. convertSpecificData then walks the returned blocks and
 * emits header, body and footer rows through abstract hooks that subclasses implement, and it may
 * interleave DFP ad rows. Keys are read back from footer and Digiteka rows through
 * getKeyFromValue. The block counter and the ad counters are instance fields, so they keep growing
 * across the pages of one data source.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.ListLink;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.portal.items.MoreLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.repository.portal.items.TitleItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class ScreenLayoutDataSourceBase:
 * . The generic Datasource which will take the data configuration (ScreenLayout),
 * then use the repository to request the next pages and finally creating the ItemBase from the
 * returned data.
 * . The indicators (dimensions & Piano properties) are also generated for analytics
 */

public abstract class ScreenLayoutDataSourceBase extends ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {

    protected final SkinRepository skinRepository;
    private final ContentRepository repository;
    private final ScreenLayout page;
    /**
     * Controls both whether the repository is asked for an event and whether that event is put at
     * the head of the first block on the first page.
     */
    private final boolean shouldRequestEvent;
    private final boolean shouldAdsBePlaced;
    private final boolean shouldDfpAdsBePlaced;
    private final MutableLiveData<AnalyticsDimensions> analyticsDimensions;
    private final MutableLiveData<PianoAnalyticProperties> pianoAnalyticProperties;
    /**
     * Passed to the repository on every page request; it is protected and not final, so subclasses
     * may change it between requests.
     */
    protected boolean shouldGenericModuleBePlaced = true;
    private final AdSpacing adSpacing;
    /**
     * Running block position handed to the header, default-body and specific-item hooks; it is
     * never reset, so the first block of page two continues from where page one stopped.
     */
    private int indexOfBlock = 0;
    /**
     * Ad slot counter checked by AdSpacing.mustInsertDfpAd; it starts at 1 and persists across
     * pages, so spacing runs on across page boundaries.
     */
    private int globalIndex = 1;
    private int partnerAdNumber = 0;
    /**
     * Sequence number given to addDfpItem, raised after each DFP row.
     */
    private int dfpAdNumber = 0;

    public ScreenLayoutDataSourceBase(ScreenLayout page,
                                      ContentRepository repository,
                                      SkinRepository skinRepository,
                                      AdSpacing adSpacing,
                                      boolean isAuthenticated,
                                      boolean shouldRequestedEvent,
                                      boolean shouldAdsBePlaced,
                                      boolean shouldDfpAdsBePlaced,
                                      AppExecutors executor) {
        super(isAuthenticated, executor);
        this.page = page;
        shouldRequestEvent = shouldRequestedEvent;
        this.shouldAdsBePlaced = shouldAdsBePlaced;
        this.adSpacing = adSpacing;
        this.repository = repository;
        this.skinRepository = skinRepository;
        this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
        this.analyticsDimensions = new MutableLiveData<>();
        this.pianoAnalyticProperties = new MediatorLiveData<>();
    }

    /**
     * Converts the requested keyword blocks to ItemBase relative to your block render.
     *
     * @param blocks        the requested keyword blocks
     * @param placeAdsItems true for the initial request.
     * @return a ItemBase list.
     */
    @Override
    public List<ItemBase> convertSpecificData(@NonNull KeywordBlockList blocks, boolean placeAdsItems) {
        // Analytics values are posted only with the initial load, and later pages leave them as
        // they are; postValue lets this run off the main thread.
        if (placeAdsItems) {
            this.analyticsDimensions.postValue(blocks.getAnalyticsDimensions());
            this.pianoAnalyticProperties.postValue(blocks.getPianoAnalyticProperties());
            // The event becomes the first content of the first block, so it renders ahead of that
            // block's regular items; if that block has a null content list, the event is dropped.
            if (shouldRequestEvent && blocks.getEvent() != null && blocks.size() > 0) {
                KeywordBlock blockMobile = blocks.get(0);
                if (blockMobile != null && blockMobile.getContents() != null)
                    blockMobile.getContents().add(0, blocks.getEvent());
            }
        }

        // Targeting and auto-redac blocks come from the list wrapper and are passed down to ad
        // placement and the specific-item hook.
        return processExtractedBlocks(blocks,
                placeAdsItems,
                blocks.getTargeting(),
                blocks.getBlocsAutoRedac());
    }

    public LiveData<AnalyticsDimensions> getDimensions() {
        return analyticsDimensions;
    }

    public LiveData<PianoAnalyticProperties> getPianoAnalyticProperties() {
        return pianoAnalyticProperties;
    }

    @Override
    public KeywordBlockLayout getKeyFromValue(ItemBase item) {
        // Only footer and Digiteka rows carry their block layout; every other row yields a null
        // key.
        if (item instanceof BlockFooterItem) {
            return ((BlockFooterItem) item).blockLayout;
        } else if (item instanceof DigitekaItem) {
            return ((DigitekaItem) item).blockLayout;
        } else {
            return null;
        }
    }

    @Override
    public LiveData<ResourceBase<KeywordBlockList>> getPage(KeywordBlockLayout lastRequestedLayout, int numberOfElementsToRequest) {
        // Picks the layouts that follow lastRequestedLayout until roughly
        // numberOfElementsToRequest items are covered, then lets the repository fetch them for
        // this ScreenLayout.
        List<KeywordBlockLayout> blocksToBeRequested = processBlocksToBeRequested(numberOfElementsToRequest, lastRequestedLayout);
        return repository.getContentsByBlock(shouldRequestEvent, blocksToBeRequested, page, shouldGenericModuleBePlaced);
    }

    @Override
    public boolean hasMorePagesToLoad(KeywordBlockLayout key) {
        if (key != null) {
            // indexOf uses equals over every entry of the page, keyword block or not. A missing
            // key gives -1, which still reports more pages when the page has any block; a key at
            // the last entry ends paging.
            int keyPosition = page.getBlocks().indexOf(key);
            return keyPosition < page.getBlocks().size() - 1;
        }
        return false;
    }

    private List<ItemBase> processExtractedBlocks(List<KeywordBlock> blocks, boolean placeAdsItem, DfpTargeting targeting, List<BlocAutoRedacContent> blocsAutoRedac) {
        List<ItemBase> returnedBlock = new ArrayList<>();
        // Defaults to allowing ads; only the first block of the first page can turn this off.
        boolean hasReachedMinimumIndex = true;

        for (KeywordBlock block : blocks) {
            // When ContentUtils.isBrandContentEventOrExpertStatement is true for the section taken
            // from the first block's relative URL, no ads are added to this whole page.
            if (placeAdsItem && blocks.indexOf(block) == 0)
                hasReachedMinimumIndex = !ContentUtils.isBrandContentEventOrExpertStatement(
                        ContentUtils.getSectionFromRelativeUrl(block.getBlockLayout().getRelativeUrl()));
            addHeaderItem(returnedBlock, block.getBlockLayout(), block.getLinks(), placeAdsItem, indexOfBlock);
            // MAGAZINE and GALLERY have their own hooks; every other model goes through
            // processDefaultBlock.
            switch (block.getBlockLayout().getBlockModel()) {
                case MAGAZINE:
                    processMagazineBlock(returnedBlock, block);
                    break;
                case GALLERY:
                    processGalleryBlock(returnedBlock, block);
                    break;
                default:
                    processDefaultBlock(returnedBlock, block, placeAdsItem, indexOfBlock);
                    break;
            }
            // A plain footer is used only for unskinned blocks that are neither gallery nor
            // magazine. Any other block gets a "Voir tout" link to its relative URL, with the
            // block's position in this page, and that row yields no key in getKeyFromValue.
            if (StringUtils.isEmpty(block.getBlockLayout().getSkinKey())
                    && block.getBlockLayout().getBlockModel() != BlockModel.GALLERY
                    && block.getBlockLayout().getBlockModel() != BlockModel.MAGAZINE) {
                returnedBlock.add(new BlockFooterItem(block.getBlockLayout(), block.getBlockLayout().getBlockModel()));
            } else {
                returnedBlock.add(new MoreLinkItem(
                        block.getBlockLayout().getSkinKey(),
                        new Link("Voir tout", "", Link.LinkType.UNKNOWN, block.getBlockLayout().getRelativeUrl(), null),
                        block.getBlockLayout().getBlockModel(),
                        block.getBlockLayout().getTitle(),
                        blocks.indexOf(block)
                ));
            }
            addSpecificItems(returnedBlock, block, block.getBlockLayout(), blocsAutoRedac, placeAdsItem, indexOfBlock);
            indexOfBlock++;
        }
        // Ads are added only after every block row exists, so the placement pass can see header,
        // footer and more-link rows and keep ads away from them.
        if (shouldAdsBePlaced && hasReachedMinimumIndex && adSpacing != null)
            returnedBlock = addAdsToContents(returnedBlock, targeting);

        // Runs whether or not ads were placed, so rows added here never count as ad slots.
        addPostAdCalculationItems(returnedBlock, placeAdsItem);

        return returnedBlock;
    }

    public abstract void addPostAdCalculationItems(List<ItemBase> returnedBlock, boolean placeAdsItem);

    /**
     * Copies rows into a new list and may insert a DFP row before an eligible row. Example with
     * globalIndex 1 and rows header, A, B, footer: the header counts as i == 0, so the counter
     * goes to 2. A follows the header, so it is not eligible and adds nothing. B is eligible; if
     * mustInsertDfpAd(2) is true, ad 0 goes in and the counter reaches 3, then B brings it to 4.
     * The footer is last and is only copied.
     */
    private List<ItemBase> addAdsToContents(List<ItemBase> datas, DfpTargeting targeting) {

        List<ItemBase> returnedData = new ArrayList<>();
        // Does not add Ads at first and last item
        for (int i = 0; i < datas.size(); i++) {
            boolean shouldIncreaseGlobalIndex = false;
            // A slot is an interior row that does not follow a header, title, list-link header,
            // picto-links, Digiteka header or Digiteka row, and is not itself a footer or
            // more-link row.
            if (adSpacing != null
                    && (i > 0 && i < datas.size() - 1)
                    && !(datas.get(i - 1) instanceof BlockHeaderItem)
                    && !(datas.get(i - 1) instanceof TitleItem)
                    && !(datas.get(i - 1) instanceof ListLinkHeaderItem)
                    && !(datas.get(i - 1) instanceof PictoLinksItem)
                    && !(datas.get(i) instanceof BlockFooterItem)
                    && !(datas.get(i) instanceof MoreLinkItem)
                    && !(datas.get(i - 1) instanceof DigitekaHeaderItem)
                    && !(datas.get(i - 1) instanceof DigitekaItem)) {

                shouldIncreaseGlobalIndex = true;

                // The ad takes its own index, so the counter moves once for the ad and once more
                // for the row after it.
                if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
                    addDfpItem(returnedData, dfpAdNumber, targeting);
                    dfpAdNumber++;
                    globalIndex++;
                }
            }

            returnedData.add(datas.get(i));

            // The first row of each page always advances the counter even though it can never be a
            // slot.
            if (shouldIncreaseGlobalIndex || i == 0)
                globalIndex++;
        }
        return returnedData;
    }

    /**
     * Subclasses build the ad row from the running ad number and the page targeting and append it;
     * it lands just before the current row.
     */
    public abstract void addDfpItem(List<ItemBase> returnedData, int dfpAdNumber, DfpTargeting targeting);

    private KeywordBlockLayout getLayoutFromLocal(KeywordBlockLayout keywordBlockLayout) {
        for (BlockLayoutBase BlockLayoutBase : page.getBlocks()) {
            if (BlockLayoutBase instanceof KeywordBlockLayout && BlockLayoutBase.equals(keywordBlockLayout))
                return (KeywordBlockLayout) BlockLayoutBase;
        }
        return null;
    }

    private List<KeywordBlockLayout> processBlocksToBeRequested(int numberOfElementsToBeRequested, KeywordBlockLayout lastRequestedBlockLayout) {
        // Example with a target of 10, no previous key and four keyword layouts of 4 items each:
        // the first three are taken (running totals 4, 8, 12), and the fourth hits the break. That
        // gives 3 layouts, blocsListSize 12 and scroll level 12 / 10 = 1.
        List<KeywordBlockLayout> layouts = new ArrayList<>();
        int iteratedElements = 0;
        int positionInList = -1;
        int requestedItems = 0;
        int blocsListSize = 0;

        if (lastRequestedBlockLayout != null)
            positionInList = page.getBlocks().indexOf(lastRequestedBlockLayout);
        if (page != null && !page.getBlocks().isEmpty()) {
            for (BlockLayoutBase BlockLayoutBase : page.getBlocks()) {
                if (BlockLayoutBase instanceof KeywordBlockLayout) {
                    KeywordBlockLayout layout = (KeywordBlockLayout) BlockLayoutBase;
                    // positionInList and iteratedElements both index every entry of
                    // page.getBlocks(), keyword blocks or not.
                    if (iteratedElements > positionInList) {
                        // The check comes before adding, so the last chosen layout can push the
                        // total past the target.
                        if (requestedItems < numberOfElementsToBeRequested) {
                            layouts.add(layout);
                            requestedItems += layout.getNumberOfItems();
                        } else
                            break;
                    }
                    // Counts the items of every keyword layout visited, including those at or
                    // before positionInList, up to the layout that triggered the break.
                    blocsListSize += layout.getNumberOfItems();
                }
                iteratedElements++;
            }
        }

        // Skipped when nothing was selected. A target of 0 never selects a layout, so the division
        // never runs with a zero divisor; the level is an integer quotient.
        if (page != null && layouts.size() > 0)
            AnalyticsHelper.ContentList.INSTANCE.tagScrollLevel(page, blocsListSize / numberOfElementsToBeRequested);

        return layouts;
    }

    /**
     * Each block hook appends rows in place to the shared list, in the order
     * processExtractedBlocks calls them: header, body, footer or link, then specific items.
     */
    public abstract void processMagazineBlock(List<ItemBase> returnedItems, KeywordBlock magazineBlock);

    public abstract void processGalleryBlock(List<ItemBase> returnedItems, KeywordBlock galleryBlock);

    /**
     * Called after the block's footer or more-link row, so anything added here follows it and is
     * still seen by ad placement.
     */
    public abstract void addSpecificItems(List<ItemBase> returnedItems, KeywordBlock block, KeywordBlockLayout keywordBlockLayout, List<BlocAutoRedacContent> blocsAutoRedac, boolean isFirstPage, int indexOfBlock);

    public abstract void addHeaderItem(List<ItemBase> returnedItems, KeywordBlockLayout keywordBlockLayout, List<ListLink> links, boolean isFirstPage, int indexOfBlock);

    public abstract void processDefaultBlock(List<ItemBase> returnedItems, KeywordBlock block, boolean isFirstPage, int indexOfBlock);

    /**
     * Factory base fixed to the same key, value and page types; it only passes the authentication
     * flag and executors up.
     */
    public static abstract class Factory extends ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> {

        public Factory(boolean isAuthenticated, AppExecutors executors) {
            super(isAuthenticated, executors);
        }
    }

}
