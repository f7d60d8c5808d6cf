/*
 * Pages ItemBase rows keyed by KeywordBlockLayout, using a data source factory that subclasses
 * build, and keeps the last analytics dimensions and Piano properties that the current data source
 * published. Whenever a factory is installed, the old dimension sources are taken off the
 * paged-list mediator and new switchMap sources are added, so the cached values follow the active
 * data source. refresh builds a new factory only when a data source already exists and the cache
 * window has passed or a refresh is forced. The tag methods pass clicks to AnalyticsHelper
 * together with the subclass's screen URL, and a sparse map records a sub-item position for each
 * item position.
 */
package com.e_i.presse.view;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.ItemKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.datasource.ScreenLayoutDataSourceBase;
import com.e_i.presse.repository.content.object.BlockListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkItem;

import java.util.Date;

public abstract class PagedContentListByBlockViewModelBase extends ItemKeyedPagedListViewModelBase<KeywordBlockLayout, ItemBase, KeywordBlockList>
{
	protected final ContentRepository contentRepository;
	protected final ScreenLayoutRepository screenLayoutRepository;
	private final ReadLaterHelper readLaterHelper;
	/**
	 * Protected and never assigned in this class, so it stays null unless a subclass sets it.
	 */
	protected ElectionConfiguration electionConfiguration;

	/**
	 * Last value from dimensionsLiveData. It is null until the data source emits, and because it
	 * is fed through a MediatorLiveData source it only updates while pagedListLiveData has an
	 * active observer.
	 */
	private AnalyticsDimensions dimensions;
	private LiveData<AnalyticsDimensions> dimensionsLiveData;
	private PianoAnalyticProperties pianoAnalyticProperties;
	private LiveData<PianoAnalyticProperties> pianoAnalyticPropertiesLiveData;
	/**
	 * Keys are item positions and values are sub-item positions, filled by setPosition and exposed
	 * as-is by getPosition.
	 */
	private SparseIntArray positionMap;

	/**
	 * Reads the shared dependencies from the application once, so concrete factories can pass them
	 * to view model constructors.
	 */
	public static abstract class Factory extends ViewModelProvider.NewInstanceFactory
	{
		protected final ContentRepository contentRepository;
		protected final ScreenLayoutRepository screenLayoutRepository;
		protected final ReadLaterHelper readLaterHelper;
		protected final AppExecutors appExecutors;
		protected final UserCapabilitiesHelper userCapabilitiesHelper;

		public Factory(@NonNull BaseApplication application)
		{
			this.contentRepository = application.getContentRepository();
			this.screenLayoutRepository = application.getScreenLayoutRepository();
			this.readLaterHelper = application.getReadLaterHelper();
			this.appExecutors = application.getAppExecutors();
			this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
		}
		
	}
	
	public PagedContentListByBlockViewModelBase(final ContentRepository contentRepository,
			final ScreenLayoutRepository screenLayoutRepository,
			final Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>> dataSourceFactoryBuilder,
			final AppExecutors appExecutors, final ReadLaterHelper readLaterHelper)
	{
		super(dataSourceFactoryBuilder, appExecutors);
		this.contentRepository = contentRepository;
		this.screenLayoutRepository = screenLayoutRepository;
		this.readLaterHelper = readLaterHelper;
		this.positionMap = new SparseIntArray();
	}
	
	/**
	 * Called by refresh to build the replacement factory each time the list is reloaded.
	 */
	public abstract ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource();
	@Nullable public abstract String getPageUrl();
	/**
	 * Added to lastRefresh through _addMinutes to get the moment after which a non-forced refresh
	 * reloads.
	 */
	public abstract Integer getCacheDuration();
	public abstract String getScreenUrl();

	public AnalyticsDimensions getDimensions()
	{
		return this.dimensions;
	}

	public PianoAnalyticProperties getPianoAnalyticProperties()
	{
		return this.pianoAnalyticProperties;
	}


	@Override
	public void onCleared()
	{
		// Detaches the switchMap sources from the mediator before the base class clears its own
		// state.
		clearDimensions();
		super.onCleared();
	}

	private void clearDimensions()
	{
		// pagedListLiveData may not exist yet, and there is nothing to detach from if it doesn't.
		if(this.pagedListLiveData != null)
		{
			if(this.dimensionsLiveData != null)
				this.pagedListLiveData.removeSource(dimensionsLiveData);

			if(this.pianoAnalyticPropertiesLiveData != null)
				this.pagedListLiveData.removeSource(pianoAnalyticPropertiesLiveData);
		}
	}

	public boolean refresh(final boolean forceRefresh)
	{
		// Refreshes only once a data source has been created; otherwise it returns false and
		// changes nothing.
		if(this.dataSourceFactory != null && this.dataSourceFactory.getDataSource() != null && this.dataSourceFactory.getDataSource().getValue() != null)
		{
			// Example: with lastRefresh at 10:00 and a cache duration of 5, a non-forced call at
			// 10:03 returns false and one at 10:06 reloads. A forced call, or a list that has
			// never refreshed, reloads at once.
			if(forceRefresh || this.lastRefresh == null || new Date().after(DateExtensionKt._addMinutes(this.lastRefresh, getCacheDuration())))
			{
				// Goes through the override below, so the dimension sources are rewired around the
				// new factory.
				setDataSourceFactory(unused->{
					return createDataSource();
				});

				return true;
			}
		}
		return false;
	}

	@Override
	public void setDataSourceFactory(Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>> dataSourceFactoryBuilder)
	{
		// The order matters. Old sources are removed first so the mediator stops following the
		// previous switchMaps, and initDimensions runs after super so it reads the newly installed
		// dataSourceFactory.
		clearDimensions();
		super.setDataSourceFactory(dataSourceFactoryBuilder);
		initDimensions();
	}

	private void initDimensions()
	{
		if(this.dataSourceFactory != null)
		{
			// switchMap moves to whichever data source the factory currently exposes. The cast
			// requires every data source to be a ScreenLayoutDataSourceBase, or it throws
			// ClassCastException.
			this.dimensionsLiveData = Transformations.switchMap(this.dataSourceFactory.getDataSource(), dataSource ->
					((ScreenLayoutDataSourceBase)dataSource).getDimensions());

			this.pianoAnalyticPropertiesLiveData = Transformations.switchMap(this.dataSourceFactory.getDataSource(), dataSource ->
					((ScreenLayoutDataSourceBase)dataSource).getPianoAnalyticProperties());

			// Attaching to the paged-list mediator ties these updates to the lifetime of that
			// list's observers.
			this.pagedListLiveData.addSource(this.dimensionsLiveData, dimensions ->
			{
				this.dimensions = dimensions;
			});

			this.pagedListLiveData.addSource(this.pianoAnalyticPropertiesLiveData, pianoAnalyticProperties ->
			{
				this.pianoAnalyticProperties = pianoAnalyticProperties;
			});
		}
	}

	public void tagScreenView()
	{
		// peekContent reads the event without consuming it, so other observers of the load state
		// still receive it.
		final Event<ResourceBase> resourceBaseEvent = this.getInitialLoadState().getValue();
		
		// Tags only after a successful initial load. No state, no content, or a non-success result
		// all skip tagging.
		if(resourceBaseEvent != null &&
			resourceBaseEvent.peekContent() != null &&
			resourceBaseEvent.peekContent().isSuccess())
		{
			tagScreenViewInternal();
		}
	}
	
	public abstract void tagScreenViewInternal();

	public abstract void tagContentOpening(final ContentLight content);

	/**
	 * This and the folder tags below are skipped when StringUtils.isEmpty reports the screen URL
	 * as empty.
	 */
	public void tagHeaderContentOpening(final String url, final String title)
	{
		String screenUrl = getScreenUrl();
		if(!StringUtils.isEmpty(screenUrl) )
			AnalyticsHelper.ContentList.INSTANCE.tagHeaderContentOpening(url, title, screenUrl);
	}

	public void tagFolderHeaderContentOpening(final String url, final String title)
	{
		String screenUrl = getScreenUrl();
		if(!StringUtils.isEmpty(screenUrl) )
			AnalyticsHelper.ContentList.INSTANCE.tagFolderHeaderContentOpening(url, title, screenUrl);
	}

	public void tagFolderContentOpening(final int contentIndex, final String url, final String title)
	{
		String screenUrl = getScreenUrl();
		if(!StringUtils.isEmpty(screenUrl) )
			AnalyticsHelper.ContentList.INSTANCE.tagFolderContentOpening(contentIndex, url, title, screenUrl);
	}

	public void tagFolderReadMore(final String url)
	{
		String screenUrl = getScreenUrl();
		if(!StringUtils.isEmpty(screenUrl) )
			AnalyticsHelper.ContentList.INSTANCE.tagFolderReadMore(url, screenUrl);
	}

	/**
	 * Needs both the header and the clicked link, as well as a screen URL; the header supplies the
	 * tracking detail.
	 */
	public void tagListLinkClicked(final BlockListLinkHeaderItem blockListLinkHeaderItem, final ListLinkItem listLinkItem)
	{
		String screenUrl = getScreenUrl();
		if(blockListLinkHeaderItem != null && listLinkItem != null && !StringUtils.isEmpty(screenUrl))
			AnalyticsHelper.ContentList.INSTANCE.tagListLinkClick(listLinkItem.getTitle(), listLinkItem.getUrl(), screenUrl,
				blockListLinkHeaderItem.getTrackingDetail());
	}

	/**
	 * Unlike the header tags, there is no screen URL check here, and content must not be null.
	 * Piano properties may still be null if the data source has not emitted yet.
	 */
	public void tagClickOnFolderReadLaterButton(final ContentLight content, boolean isRead)
	{
		AnalyticsHelper.INSTANCE.tagClickOnReadLaterInFolder(content.getTitle(), content.getUrl(), isRead, this.getScreenUrl(), getPianoAnalyticProperties());
	}

	public void tagClickOnReadLaterButton(final ContentLight content, Boolean isRead)
	{
		AnalyticsHelper.INSTANCE.tagClickOnReadLaterInContentList(content.getTitle(), content.getUrl(), isRead, this.getScreenUrl(), getPianoAnalyticProperties());
	}

	public void tagClickGenericModule(final String moduleTitle, final String buttonLabel, final String buttonUrl, final int moduleIndex)
	{
		AnalyticsHelper.INSTANCE.tagClickGenericModule(moduleTitle, buttonLabel, buttonUrl, moduleIndex);
	}

	public SparseIntArray getPosition()
	{
		return this.positionMap;
	}

	/**
	 * The arguments are swapped relative to the map: setPosition(3, 7) stores key 7 with value 3.
	 * append also accepts keys that are not increasing.
	 */
	public void setPosition(final int positionOfSubItem, final int positionOfItem)
	{
		this.positionMap.append(positionOfItem, positionOfSubItem);
	}
}
