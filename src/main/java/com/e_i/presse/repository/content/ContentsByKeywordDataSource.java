/*
 * Pages contents for a keyword and, for every page, publishes the list title and skin key through
 * LiveData. On the first page it prepends a header row. The header is the skin's menu when that
 * skin has a menu whose start date has passed; otherwise it is a list links header, if links are
 * enabled. Partner ads are always off. DFP ads are skipped for sections classified as brand
 * content, event or expert statement. The Libra module comes from the keyword's edition. The
 * nested Factory stores the parameters and builds a fresh instance on each call.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.ListLink;
import com.e_i.presse.businessmodel.editorial.Skin;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.LibraMemoriaItem;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.repository.portal.items.MenuItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentsByKeywordDataSource extends ContentsBaseDataSource<ContentLightList> {
    private final String keyword;
    private final String candidatesKeyword;
    private final boolean includeFolder;
    private final boolean includeListLinks;
    private final MediatorLiveData<String> listTitleLiveData;
    private final MediatorLiveData<String> skinKeyLiveData;
    private final SkinRepository eventRepository;
    /**
     * Holds the last skin looked up. It carries over across pages and is replaced only when a page
     * has a non-empty skin key.
     */
    private Skin skin;

    private ContentsByKeywordDataSource(String keyword,
                                        boolean isUserAuthenticated,
                                        boolean shouldDfpAdsBePlaced,
                                        boolean includeFolder,
                                        boolean includeListLinks,
                                        String candidatesKeyword,
                                        AdSpacing adSpacing,
                                        ContentRepository repository,
                                        SkinRepository eventRepository, AppExecutors appExecutors
    ) {
        // no partner ads on contents by keyword
        super(isUserAuthenticated, shouldDfpAdsBePlaced, false, adSpacing, repository, appExecutors);
        this.eventRepository = eventRepository;
        this.keyword = keyword;
        this.includeFolder = includeFolder;
        this.includeListLinks = includeListLinks;
        this.candidatesKeyword = candidatesKeyword;
        this.listTitleLiveData = new MediatorLiveData<>();
        this.skinKeyLiveData = new MediatorLiveData<>();
    }

    @Override
    public List<ItemBase> convertSpecificData(@NonNull ContentLightList data, boolean first) {
        if (listTitleLiveData != null) {
            // Posted for every page, not just the first.
            listTitleLiveData.postValue(data.getTitle());

            if (skinKeyLiveData != null) {
                // A page with no skin key still notifies observers, with an empty string, and the
                // stored skin is left unchanged.
                if (!StringUtils.isEmpty(data.getSkinKey())) {
                    skinKeyLiveData.postValue(data.getSkinKey());
                    // The lookup happens before the base conversion, so the menu check below sees
                    // this page's skin.
                    skin = eventRepository.getSkinValueByKey(data.getSkinKey());
                } else {
                    skinKeyLiveData.postValue("");
                }
            }
        }

        // Headers are added after the base conversion, at index 0. They are not counted in
        // globalIndex, so ad and module positions ignore them.
        List<ItemBase> items = super.convertSpecificData(data, first);
        // The menu header and the links header never appear together, and the menu takes priority.
        // The start date must be strictly before the current time.
        if (first && skin != null && skin.getMenu() != null && skin.getMenuStartDate() != null && skin.getMenuStartDate().before(new Date())) {
            items.add(0, new MenuItem(skin.getKey(), skin.getMenu()));
        } else {
            // Requires the includeListLinks switch, the first page and a non-empty link list. Each
            // link's skin is looked up only when the link has a skin key.
            if (includeListLinks && first && data.getLinks() != null && !data.getLinks().isEmpty()) {
                List<ListLinkItem> links = new ArrayList<>();
                for (ListLink link : data.getLinks()) {
                    Skin skinToUse = null;
                    if (link.getSkinKey() != null) {
                        skinToUse = eventRepository.getSkinValueByKey(link.getSkinKey());
                    }
                    links.add(ListLinkItem.Companion.convert(link, skinToUse));
                }
                items.add(0, new ListLinkHeaderItem(links));
            }
        }
        return items;
    }

    @Override
    public void addLibraModule(List<ItemBase> items) {
        // Add the Libra Memoria module for the keyword's edition, if it has one
        String baseEdition = LibraMemoriaHelper.INSTANCE.getEditionBaseUrl(keyword);
        if (!StringUtils.isEmpty(baseEdition)) {
            items.add(new LibraMemoriaItem(baseEdition));
        }
    }

    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int page, int perPage) {
        // Records the scroll level for the keyword each time a page is requested, before the fetch
        // starts.
        AnalyticsHelper.ContentList.INSTANCE.tagScrollLevel(keyword, page);
        return repository.getPagedContentsByKeyword(keyword, false, includeFolder, page, perPage);
    }

    @Override
    public String getUrlForAdTargeting() {
        return keyword;
    }

    @Override
    public boolean shouldAdsBeDisplayed() {
        // An empty keyword allows ads. Otherwise the section is taken from the keyword treated as
        // a relative URL.
        if (!StringUtils.isEmpty(keyword)) {
            String section = ContentUtils.getSectionFromRelativeUrl(keyword);
            return !ContentUtils.isBrandContentEventOrExpertStatement(section);
        }

        return true;
    }

    @Override
    public boolean shouldLibraModuleBeDisplayed() {
        return LibraMemoriaHelper.INSTANCE.shouldLibraBePlaced(keyword);
    }

    public LiveData<String> getTitleLiveData() {
        return listTitleLiveData;
    }

    public LiveData<String> getSkinKeyLiveData() {
        return skinKeyLiveData;
    }

    public static class Factory extends ContentsBaseDataSource.Factory {
        private final String keyword;
        private final String candidatesKeyword;
        private final boolean includeFolder;
        private final boolean includeListLinks;
        private final SkinRepository eventRepository;

        public Factory(String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean includeFolder, boolean includeListLinks, AdSpacing adSpacing, ContentRepository repository, SkinRepository eventRepository, AppExecutors appExecutors) {
            // Delegates to the full constructor with a null candidatesKeyword.
            this(keyword, isUserAuthenticated, shouldDfpAdsBePlaced, includeFolder, includeListLinks, null, adSpacing, repository, eventRepository, appExecutors);
        }

        public Factory(String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean includeFolder, boolean includeListLinks, String candidatesKeyword, AdSpacing adSpacing, ContentRepository repository, SkinRepository eventRepository, AppExecutors appExecutors) {
            // no partner ads in contents by keyword
            super(isUserAuthenticated, shouldDfpAdsBePlaced, false, adSpacing, repository, appExecutors);
            this.eventRepository = eventRepository;
            this.keyword = keyword;
            this.includeFolder = includeFolder;
            this.includeListLinks = includeListLinks;
            this.candidatesKeyword = candidatesKeyword;
        }

        @Override
        public PageKeyedDataSourceBase<ItemBase, ContentLightList> createDataSource() {
            // Each call creates a new source, so counters and the stored skin start fresh after
            // invalidation.
            return new ContentsByKeywordDataSource(keyword, isUserAuthenticated, shouldDfpAdsBePlaced, includeFolder, includeListLinks, candidatesKeyword, adSpacing, repository, eventRepository, appExecutors);
        }
    }
}
