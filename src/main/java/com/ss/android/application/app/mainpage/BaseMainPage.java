/*
 * Base for the fragments that serve as main-page tabs. It keeps the launcher passed to setHost and
 * requires subclasses to supply refreshData and getCategoryId2. It gives fixed answers to the
 * feed-category callback: no category id, no items, and isRefreshing always true. Intent, hide and
 * selection hooks do nothing until a subclass overrides them.
 */
package com.ss.android.application.app.mainpage;

import android.content.Intent;

import com.bytedance.i18n.business.mainpage.service.MainPageFragmentProvider;
import com.ss.android.application.article.feed.FeedListView;
import com.ss.android.framework.page.BaseFragment;

public abstract class BaseMainPage extends BaseFragment implements FeedCategoryCallback {
    /**
     * Null until setHost is called.
     */
    protected MainPageLauncher host;

    public void setHost(MainPageLauncher launcher) {
        this.host = launcher;
    }

    public abstract void refreshData();

    public abstract int getCategoryId2();

    @Override
    public String getCategoryId() {
        return null;
    }

    public void onPageHide() {
    }

    @Override
    public boolean containsItem(FeedListView item) {
        return false;
    }

    @Override
    public void removeItem(FeedListView item) {
    }

    public void handleIntent(Intent intent){}

    public void onSelectedChanged(boolean selected, int fromPage){}
    public boolean canRefresh(){return true;}
    @Override
    public boolean isRefreshing() {
        return true;
    }

    /** True when this page is the tab that its main activity shows now. */
    public boolean isTabSelected() {
        // Returns false when the fragment is detached, because getActivity() then returns null and
        // the instanceof test fails.
        return getActivity() instanceof MainPageFragmentProvider
                && ((MainPageFragmentProvider) getActivity()).getFragment() == this;
    }

    public MainPageCallback getMainPageCallback() {
        return null;
    }


}
