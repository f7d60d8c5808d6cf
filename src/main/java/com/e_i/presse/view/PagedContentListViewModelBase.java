/*
 * Pages ItemBase rows from ContentLightList pages, with the page size from ApplicationData, and
 * mirrors analytics dimensions and Piano properties from the current ContentsBaseDataSource. The
 * constructor starts a one-shot watch on the global configuration to pull out the election
 * configuration, then wires the dimension sources. setDataSourceFactory is not overridden here, so
 * refreshContents itself clears the dimension sources, installs the new factory and adds the
 * sources again, in that order. Screen-view tagging is delegated to the subclass through
 * callAnalyticsHelper.
 */
package com.e_i.presse.view;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.datasource.ContentsBaseDataSource;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.Date;

public abstract class PagedContentListViewModelBase extends PageKeyedPagedListViewModelBase<ItemBase, ContentLightList>
{
	protected final ContentRepository contentRepository;
	protected final ReadLaterHelper readLaterHelper;
	private final GlobalConfigurationRepository globalConfigurationRepository;
	/**
	 * Emits at most once: when the global configuration first reaches a final, successful state
	 * with data.
	 */
	protected MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;
	protected ElectionConfiguration electionConfiguration;
	private AnalyticsDimensions dimensions;
	private LiveData<AnalyticsDimensions> dimensionsLiveData;
	private PianoAnalyticProperties pianoAnalyticProperties;
	private LiveData<PianoAnalyticProperties> pianoAnalyticPropertiesLiveData;

	public PagedContentListViewModelBase(final ContentRepository contentRepository,
										 final Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dataSourceFactoryBuilder,
										 final AppExecutors appExecutors, final ReadLaterHelper readLaterHelper, @NonNull final GlobalConfigurationRepository globalConfigurationRepository)
	{
		super(dataSourceFactoryBuilder, appExecutors);
		this.contentRepository = contentRepository;
		this.readLaterHelper = readLaterHelper;
		this.globalConfigurationRepository = globalConfigurationRepository;
		this.electionConfigurationLiveData = new MediatorLiveData<ElectionConfiguration>();
		handleElectionConfiguration();
		// Relies on the super constructor having set dataSourceFactory; if it is null,
		// initDimensions does nothing.
		initDimensions();
	}

	public abstract PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource();
	
	public abstract Integer getCacheDuration();
	public abstract String getScreenUrl();
	public abstract void tagContentOpening(ContentLight tagItem, ContentType contentType);
	public abstract void callAnalyticsHelper(int pageNumber);

	@Override
	public int getPageSize() { return ApplicationData.getNumberOfContentsPerPage(); }

	public LiveData<ElectionConfiguration> getElectionConfigurationLiveData()
	{
		return this.electionConfigurationLiveData;
	}

	public AnalyticsDimensions getDimensions() {
		return this.dimensions;
	}

	public PianoAnalyticProperties getPianoAnalyticProperties() {
		return this.pianoAnalyticProperties;
	}

	private void handleElectionConfiguration()
	{
		LiveData<ResourceBase<GlobalConfiguration>> source = this.globalConfigurationRepository.getLiveData();
		this.electionConfigurationLiveData.addSource(source,
		resource ->
		{
			// Non-final resources are ignored. The source is removed on the first final one, so
			// later configuration changes are not seen, and a failure or null data leaves
			// electionConfiguration null with nothing posted.
			if(resource != null && resource.isFinal())
			{
				this.electionConfigurationLiveData.removeSource(source);

				if(resource.isSuccess())
				{
					if(resource.getData() != null)
					{
						this.electionConfiguration = ((GlobalConfiguration) resource.getData()).getElectionConfiguration();

						// The field is set at once, while postValue hands the value to observers
						// later on the main thread.
						this.electionConfigurationLiveData.postValue(((GlobalConfiguration) resource.getData()).getElectionConfiguration());
					}
				}
			}
		});

	}
	 public boolean refreshContents(final boolean isUserConnected, final boolean forceRefresh)
	{
		if(this.dataSourceFactory != null && this.dataSourceFactory.getDataSource() != null && this.dataSourceFactory.getDataSource().getValue() != null)
		{
			// Unlike the block-based list, a null cache duration here means every call reloads.
			// Example: with lastRefresh at 10:00 and a duration of 5, a call at 10:06 reloads.
			if(forceRefresh || this.lastRefresh == null || getCacheDuration() == null || new Date().after(DateExtensionKt._addMinutes(this.lastRefresh, getCacheDuration())))
			{
				// Old sources are removed before the factory is replaced, and initDimensions runs
				// afterwards so it follows the new factory's data source.
				clearDimensions();
				setDataSourceFactory(unused->{
					return createDataSource();
				});
				initDimensions();

				return true;
			}
		}
		return false;
	}

	public void tagScreenView(int pageNumber)
	{
		final Event<ResourceBase> resourceBaseEvent = this.getInitialLoadState().getValue();

		if(resourceBaseEvent != null &&
				resourceBaseEvent.peekContent() != null &&
				resourceBaseEvent.peekContent().isSuccess())
		{
			callAnalyticsHelper(pageNumber);
		}
	}

	/**
	 * Skips the successful-load check that tagScreenView applies.
	 */
	public void tagMultimediaScreenView(int pageNumber) {
		callAnalyticsHelper(pageNumber);
	}

	public void tagClickOnFolderReadLaterButton(final ContentLight content, boolean isRead)
	{
		AnalyticsHelper.INSTANCE.tagClickOnReadLaterInFolder(content.getTitle(), content.getUrl(), isRead, this.getScreenUrl(), getPianoAnalyticProperties());
	}

	public void tagClickOnReadLaterButton(final ContentLight content, boolean isRead)
	{
		AnalyticsHelper.INSTANCE.tagClickOnReadLaterInContentList(content.getTitle(), content.getUrl(), isRead, this.getScreenUrl(), getPianoAnalyticProperties());
	}

	public void tagClickGenericModule(final String moduleTitle, final String buttonLabel, final String buttonUrl, final int moduleIndex)
	{
		AnalyticsHelper.INSTANCE.tagClickGenericModule(moduleTitle, buttonLabel, buttonUrl, moduleIndex);
	}

	@Override
	public void onCleared()
	{
		clearDimensions();
		super.onCleared();
	}

	/**
	 * Protected so subclasses that replace the factory can rewire the sources the same way.
	 */
	protected void clearDimensions()
	{
		if(this.pagedListLiveData != null)
		{
			if(this.dimensionsLiveData != null)
				this.pagedListLiveData.removeSource(dimensionsLiveData);

			if(this.pianoAnalyticPropertiesLiveData != null)
				this.pagedListLiveData.removeSource(pianoAnalyticPropertiesLiveData);
		}
	}

	protected void initDimensions()
	{
		if(this.dataSourceFactory != null)
		{
			// The cast requires every data source to be a ContentsBaseDataSource, or it throws
			// ClassCastException.
			this.dimensionsLiveData = Transformations.switchMap(this.dataSourceFactory.getDataSource(), dataSource ->
					((ContentsBaseDataSource)dataSource).getDimensions());

			this.pianoAnalyticPropertiesLiveData = Transformations.switchMap(this.dataSourceFactory.getDataSource(), dataSource ->
					((ContentsBaseDataSource)dataSource).getPianoAnalyticProperties());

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

}
