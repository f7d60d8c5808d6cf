/*
 * Adds an optional loader row after the paged items of a PagedListAdapter. When loaderMode is GONE
 * there is no extra row. In any other mode one row sits at index super.getItemCount(), created by
 * LoaderViewHolder under a reserved view type, while real rows go to the subclass's abstract
 * methods. Refresh clicks on the loader are passed to the listener through a weak reference.
 */
package com.e_i.presse.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public abstract class PagedListWithLoaderAdapterBase<T> extends PagedListAdapter<T, RecyclerView.ViewHolder> implements LoaderViewHolder.LoaderViewHolderListener
{
	public interface PagedListWithLoaderAdapterListener
	{
		public void userHasClickedOnRefresh();
	}
	
	/**
	 * Reserved for the loader row, so subclass view types must not use this value.
	 */
	private static final int LOADER_TYPE = 999;
	/**
	 * Weak so the adapter does not keep the listener alive. Once it is collected, refresh clicks
	 * are dropped.
	 */
	private final WeakReference<PagedListWithLoaderAdapterListener> listenerReference;
	private LoaderViewHolder.Mode loaderMode;

	public PagedListWithLoaderAdapterBase(final PagedListWithLoaderAdapterListener listener, @NonNull DiffUtil.ItemCallback<T> diffCallback)
	{
		super(diffCallback);
		this.listenerReference = new WeakReference<PagedListWithLoaderAdapterListener>(listener);
		this.loaderMode = LoaderViewHolder.Mode.GONE;
	}

	public abstract void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, T content);
	public abstract RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType);
	public abstract int getItemViewType(int position, T content);

	@Override
	public int getItemCount()
	{
		// Example: 20 paged items with the loader showing gives 21 rows.
		return loaderMode != LoaderViewHolder.Mode.GONE ? super.getItemCount() + 1 : super.getItemCount();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Any position at or past the paged count can only be the loader row.
		if(position >= super.getItemCount())
		{
			return LOADER_TYPE;
		}
		else
		{
			return getItemViewType(position, getItem(position));
		}
	}
	
	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position)
	{
		if(position >= super.getItemCount())
		{
			final LoaderViewHolder loaderViewHolder = (LoaderViewHolder) holder;
			loaderViewHolder.bind(this.loaderMode);				
		}
		else
		{
			bindViewHolder(holder, position, getItem(position));
		}
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
	{
		//Loader?
		if(viewType == LOADER_TYPE)
		{
			return LoaderViewHolder.newInstance(parent, this);
		}
		else
		{
			return getViewHolder(parent, viewType);
		}
	}

	@Override
	public void userHasClickedOnRefresh()
	{
		if(this.listenerReference.get() != null)
		{
			this.listenerReference.get().userHasClickedOnRefresh();
		}
	}
	
	public void setLoaderMode(final LoaderViewHolder.Mode mode)
	{
		final LoaderViewHolder.Mode previousMode = this.loaderMode;
		this.loaderMode = mode;
		
		if(mode != previousMode)
		{
			if(mode == LoaderViewHolder.Mode.GONE)
			{
				// loaderMode is already GONE, so getItemCount is now the paged count, which is the
				// loader's former index. With 20 items, position 20 is removed.
				notifyItemRemoved(getItemCount());
			}
			else
			{
				// getItemCount now includes the loader, so with 20 items the row is inserted at
				// position 20.
				if(previousMode == LoaderViewHolder.Mode.GONE)
				{
					// The loader is now the last item
					notifyItemInserted(getItemCount()-1);
				}
				else
				{
					// A switch between two visible modes rebinds the existing loader row instead
					// of inserting one.
					notifyItemChanged(getItemCount()-1);
				}
			}
		}
	}
}
