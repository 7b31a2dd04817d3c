package com.ss.android.application.app.nativeprofile.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.uilib.base.page.AbsFragment;

import java.util.List;

/**
 * A page of tabs over a ViewPager: the layout of getLayoutId holds the tab strip (getTabLayoutId)
 * and the pager (getViewPagerId); the pages are getTabItems, or those given later to pagerAdapter.
 */
public abstract class TabPagerFragment extends AbsFragment {
    protected PagerSlidingTabStrip tabLayout;
    protected ViewPager tabViewPager;
    protected ProfileTabPagerAdapter pagerAdapter;

    protected abstract int getLayoutId();

    protected abstract int getTabLayoutId();

    protected abstract int getViewPagerId();

    /** The pages shown when the view is made. */
    public abstract List<ProfileTabItem> getTabItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        tabLayout = view.findViewById(getTabLayoutId());
        tabViewPager = view.findViewById(getViewPagerId());
        pagerAdapter = new ProfileTabPagerAdapter(getContext(), getChildFragmentManager());
        pagerAdapter.setItems(getTabItems());
        tabViewPager.setAdapter(pagerAdapter);
        return view;
    }

    /** Shows the page at index, when there is one. */
    public void setCurrentTab(int index) {
        if (tabViewPager != null && index >= 0 && index < pagerAdapter.getCount()) {
            tabViewPager.setCurrentItem(index, false);
        }
    }
}
