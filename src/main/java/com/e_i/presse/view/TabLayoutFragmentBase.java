/*
 * Hosts a view pager with tabs: onCreateView takes the subclass's adapter, binds it to the pager
 * found by getViewPagerId and links the tab layout found by getTabLayoutId, with the fragment
 * listening for tab selection. Reselecting the current tab asks the adapter to scroll that page to
 * the top. The pager and adapter are held only between onCreateView and onDestroyView.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.google.android.material.tabs.TabLayout;

public abstract class TabLayoutFragmentBase extends FragmentBase
implements TabLayout.OnTabSelectedListener{
	public abstract ViewPagerAdapter getViewPagerAdapter();
	
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_tablayout_layout;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			adapter = getViewPagerAdapter();
			viewPager = view.findViewById(getViewPagerId());
			viewPager.setAdapter(adapter);
			TabLayout tabLayout = view.findViewById(getTabLayoutId());
			// The adapter is set on the pager first, so the tabs are created here from its pages.
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.addOnTabSelectedListener(this);
		}
		return view;
	}
	
	public int getViewPagerId() {
		return R.id.view_pager;
	}
	
	public int getTabLayoutId() {
		return R.id.tab_layout;
	}
	
	@Override
	public void onDestroyView() {
		adapter = null;
		viewPager = null;
		super.onDestroyView();
	}
	
	//region TabLayout.OnTabSelectedListener
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
	
	}
	
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	
	}
	
	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		if (adapter != null) {
			adapter.scrollToTop(tab.getPosition());
		}
	}
	
	//endregion
	
	//region PublicMethods
	
	public void setPosition(int position) {
		// Positions are zero-based page indexes of the adapter.
		viewPager.setCurrentItem(position);
	}
	
	public void returnToFirstElement() {
		viewPager.setCurrentItem(0);
	}
	
	//endregion
}
