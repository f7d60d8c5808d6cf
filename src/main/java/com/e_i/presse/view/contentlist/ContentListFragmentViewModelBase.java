/*
 * Base view model for content lists: paging comes from the superclass, with a data source factory
 * produced by a supplied function and a 15-minute cache. It also keeps the user's custom screen
 * layout from its repository and records which first-of-page positions have been tagged since the
 * last refresh. Each analytics helper uses the screen URL as its tag and does nothing when that
 * URL is empty.
 */
package com.e_i.presse.view.contentlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.view.PagedContentListViewModelBase;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentListFragmentViewModelBase extends PagedContentListViewModelBase
{
    /**
     * Returned by getCacheDuration; the unit is minutes.
     */
    private static final int CACHE_IN_MINUTES = 15;

    //region Data
    private final ScreenLayoutRepository screenLayoutRepository;

    /**
     * Read once from the repository at construction; setSelectedScreenLayout writes to the
     * repository, not to this field.
     */
    private final LiveData<ScreenLayout> selectedContentBlock;

    protected final UserCapabilitiesHelper userCapabilitiesHelper;

    protected final AppExecutors appExecutors;

    /**
     * Applied with a null argument on every createDataSource call, so each call returns whatever
     * factory the function builds.
     */
    private final Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dateSourceCreationFunction;

    /**
     * Filled by tagPosition and emptied by clearTaggedPositions after each refresh; contains is a
     * linear search.
     */
    private final List<Integer> taggedFirstContentsOfPagePositions;
    //endregion

    //region Constructor
    public ContentListFragmentViewModelBase(final ContentRepository contentRepository, final ScreenLayoutRepository screenLayoutRepository, final GlobalConfigurationRepository globalConfigurationRepository,AppExecutors appExecutors, ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper, Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dateSourceCreationFunction)
    {
        super(contentRepository,dateSourceCreationFunction,appExecutors,readLaterHelper,globalConfigurationRepository);
        this.screenLayoutRepository = screenLayoutRepository;
        this.selectedContentBlock = screenLayoutRepository.getUserCustomPage();
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.appExecutors = appExecutors;
        this.dateSourceCreationFunction = dateSourceCreationFunction;
        this.taggedFirstContentsOfPagePositions = new ArrayList<>();
    }

    public void clearTaggedPositions() {
        this.taggedFirstContentsOfPagePositions.clear();
    }

    @Override
    public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
        // The function's input is unused; null is passed.
        return dateSourceCreationFunction.apply(null);
    }

    @Override
    public Integer getCacheDuration() {
        return CACHE_IN_MINUTES;
    }

    @Nullable
    abstract public String getPageUrl();

    @Override
    abstract public String getScreenUrl();

    public LiveData<ScreenLayout> getSelectedContentBlock()
    {
        return selectedContentBlock;
    }
    //endregion

    public boolean hasPositionBeenTagged(int position) {
        // True only for positions added by tagPosition since the last clear.
        return taggedFirstContentsOfPagePositions.contains(position);
    }

    //region LifeCycle
    @Override
    public void onCleared()
    {
        super.onCleared();
    }

    @Override
    public boolean refreshContents(boolean isUserAuthenticated, boolean forceLoad) {
        return super.refreshContents(isUserAuthenticated,forceLoad);
    }
    //endregion

    public void setSelectedScreenLayout(@NonNull ScreenLayout screenLayout)
    {
        screenLayoutRepository.setUserCustomPage(screenLayout);
    }

    //region Analytics
    public void tagFolderContentOpening(final int index, @NonNull String url, @NonNull String title) {
        String tag = getScreenUrl();
        // Skipped when the subclass's screen URL is empty.
        if(!StringUtils.isEmpty(tag)) {
            AnalyticsHelper.ContentList.INSTANCE.tagFolderContentOpening(index,url,title,tag);
        }
    }

    public void tagFolderHeaderContentOpening(String url, String title)
    {
        String tag = getScreenUrl();
        if(!StringUtils.isEmpty(tag)) {
            AnalyticsHelper.ContentList.INSTANCE.tagFolderHeaderContentOpening(url,title,tag);
        }
    }

    public void tagFolderReadMore(String url) {
        String tag = getScreenUrl();
        if(!StringUtils.isEmpty(tag)) {
            AnalyticsHelper.ContentList.INSTANCE.tagFolderReadMore(url,tag);
        }
    }

    public void tagHeaderContentOpening(String url,String title) {
        String tag = getScreenUrl();
        if(!StringUtils.isEmpty(tag)) {
            AnalyticsHelper.ContentList.INSTANCE.tagHeaderContentOpening(url,title,tag);
        }
    }

    abstract public void tagLibraMemoriaOpening();

    public void tagListLinkClicked(ListLinkItem listLink) {
        String tag = getScreenUrl();
        // A null item or an empty screen URL sends no tag.
        if(listLink != null && !StringUtils.isEmpty(tag)) {
            // The last argument is always null here.
            AnalyticsHelper.ContentList.INSTANCE.tagListLinkClick(listLink.getTitle(),listLink.getUrl(),tag,null);

        }
    }

    public void tagPosition(int position, int pageNumber) {
        // Tags a screen view for that page, then records the position so the fragment will not set
        // it as pending again until the next refresh.
        this.tagScreenView(pageNumber);
        this.taggedFirstContentsOfPagePositions.add(position);
    }
    //endregion
}
