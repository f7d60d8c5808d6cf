/*
 * Pages contents filtered by a type and a keyword. The first page always gets a list links header
 * when the page carries links; there is no switch for it and no skin menu option. Partner ads
 * follow the flag given to the constructor. DFP ads are skipped for sections classified as brand
 * content, event or expert statement, and the Libra module is never shown. The nested Factory
 * carries the filter settings into each new source.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.ListLink;
import com.e_i.presse.businessmodel.editorial.Skin;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentsByTypeDataSource extends ContentsBaseDataSource<ContentLightList> {
    private final String typeFilter;
    private final String keyword;
    private final boolean includeFolder;
    private final SkinRepository eventRepository;

    private ContentsByTypeDataSource(String typeFilter,
                                     String keyword,
                                     boolean includeFolder,
                                     boolean isUserAuthenticated,
                                     boolean shouldDfpAdsBePlaced,
                                     boolean shouldPartnerAdsBePlaced,
                                     AdSpacing adSpacing,
                                     ContentRepository repository,
                                     SkinRepository eventRepository,
                                     AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldPartnerAdsBePlaced, adSpacing, repository, appExecutors);
        this.eventRepository = eventRepository;
        this.typeFilter = typeFilter;
        this.keyword = keyword;
        this.includeFolder = includeFolder;
    }

    @Override
    public List<ItemBase> convertSpecificData(@NonNull ContentLightList data, boolean first) {
        // The base rows are built first, then the header is inserted at index 0, above any ad or
        // bloc rows. The header is not counted in globalIndex.
        List<ItemBase> items = super.convertSpecificData(data, first);

        // Only the first page gets the header, and only when its link list is non-null and
        // non-empty.
        if (first && data.getLinks() != null && !data.getLinks().isEmpty()) {
            List<ListLinkItem> links = new ArrayList<>();
            for (ListLink link : data.getLinks()) {
                Skin skinToUse = null;
                // Links without a skin key are converted with a null skin, and no lookup is made
                // for them.
                if (link.getSkinKey() != null) {
                    skinToUse = eventRepository.getSkinValueByKey(link.getSkinKey());
                }
                links.add(ListLinkItem.Companion.convert(link, skinToUse));
            }
            items.add(0, new ListLinkHeaderItem(links));
        }

        return items;
    }

    @Override
    public void addLibraModule(List<ItemBase> items) {
        // nothing
    }

    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int page, int perPage) {
        // The type filter, keyword and folder flag go to the repository together with the page
        // arguments.
        return repository.getPagedContentsByType(typeFilter, keyword, includeFolder, page, perPage);
    }

    @Override
    public String getUrlForAdTargeting() {
        // The keyword is passed to GamAdLoader as the targeting URL for every DFP ad in this list.
        return keyword;
    }

    @Override
    public boolean shouldAdsBeDisplayed() {
        // An empty keyword allows ads. Otherwise the section is taken from the keyword treated as
        // a relative URL, and the listed special sections suppress ads.
        if (!StringUtils.isEmpty(keyword)) {
            String section = ContentUtils.getSectionFromRelativeUrl(keyword);
            return !ContentUtils.isBrandContentEventOrExpertStatement(section);
        }

        return true;
    }

    @Override
    public boolean shouldLibraModuleBeDisplayed() {
        return false;
    }


    public static class Factory extends ContentsBaseDataSource.Factory {
        private final String typeFilter;
        private final String keyword;
        private final boolean includeFolder;
        private final SkinRepository eventRepository;


        public Factory(
                String typeFilter,
                String keyword,
                boolean includeFolder,
                boolean isUserAuthenticated,
                boolean shouldDfpAdsBePlaced,
                boolean shouldPartnerAdsBePlaced,
                AdSpacing adSpacing,
                ContentRepository repository,
                SkinRepository eventRepository,
                AppExecutors appExecutors
        ) {
            // Unlike the keyword and search factories, this one passes the partner ad flag through
            // unchanged.
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldPartnerAdsBePlaced, adSpacing, repository, appExecutors);
            this.eventRepository = eventRepository;
            this.typeFilter = typeFilter;
            this.keyword = keyword;
            this.includeFolder = includeFolder;
        }

        @Override
        public ContentsBaseDataSource createDataSource() {
            // Builds a fresh source from the stored settings, so row numbering starts again at 1.
            return new ContentsByTypeDataSource(typeFilter, keyword, includeFolder, isUserAuthenticated, shouldDfpAdsBePlaced, shouldPartnerAdsBePlaced, adSpacing, repository, eventRepository, appExecutors);
        }
    }
}
