/*
 * Builds one page per category for the home screen's ViewPager and tracks which page is on screen.
 * getItem picks the page kind from each CategoryItem: a web page for a valid URL, a local page for
 * an app-scheme link whose host is "location_list", a MainPageFragment for category "72", or a
 * feed detail page otherwise. getItemId and getItemTag key pages by category string rather than by
 * index, so a page can keep its identity when the list is reordered. setPrimaryItem keeps a weak
 * reference to the visible page, clearing the old feed and refreshing the new one, and isCurrent
 * and getCurrentFragment read that reference.
 */
package com.ss.android.application.app.mainpage.category.pager;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.mainpage.FeedCategoryCallback;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.app.mainpage.MainPageFragment;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.article.category.CategoryChangeListener;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryTabStrip;
import com.ss.android.application.article.feed.ChannelProvider;
import com.ss.android.application.article.feed.FeedListView;
import com.ss.android.application.article.local.LocalPageHolder;
import com.ss.android.buzz.BzExtendedSource;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.framework.page.BaseFragmentPagerAdapter;
import com.ss.android.topbuzz.feature.contract.DetailPageView;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class CategoryPagerAdapter extends BaseFragmentPagerAdapter implements CategoryTabStrip.TabItemProvider {
    HomeFragment host;
    /**
     * Weak reference to the page last passed to setPrimaryItem, so the adapter does not keep a
     * destroyed page alive; it reads as null once that page is collected.
     */
    private WeakReference<Object> currentItemRef;
    private List<CategoryItem> categories;
    /**
     * Starts at -1 and is only set in setPrimaryItem, so it stays -1 until the pager first picks a
     * primary page.
     */
    int currentPosition = -1;
    private Field reflectField = null;
    private ViewPager viewPager;
    /**
     * Maps a category string to the stable id handed out by getItemId; entries are never removed,
     * so a category keeps its id for the adapter's lifetime.
     */
    private HashMap<String, Integer> categoryIds = new HashMap<>();
    /**
     * Next id to hand out; it starts at 1 because 0 is kept for the host's default category.
     */
    private int nextId = 1;

    @Override
    public CharSequence getPageTitle(int position) {
        return getCategoryName(position);
    }

    public CategoryPagerAdapter(
        FragmentManager fm,
        ViewPager pager,
        HomeFragment host,
        List<CategoryItem> list) {
        super(fm, host.getActivity());
        viewPager = pager;
        this.host = host;
        // The list is kept by reference, not copied, so getCount and every lookup see the caller's
        // later changes to it.
        categories = list;
        // Looks up the base class field named "c" by reflection; any failure is ignored and leaves
        // reflectField null.
        try {
            reflectField = BaseFragmentPagerAdapter.class.getDeclaredField("c");
            reflectField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Branches are checked in order, so an item with a valid web URL becomes a web page even
        // if its category is "72", "180" or "546".
        CategoryItem item = categories.get(position);
        if (ActivityUtils.isValidUrl(item.web_url)) {
            // 1. 网页
            Bundle webViewBundle = new Bundle();
            webViewBundle.putString("category", item.category);
            webViewBundle.putString("bundle_url", item.web_url);
            webViewBundle.putBoolean("allows_custom_fragment", true);
            // The nested-scroll parameters are only added when a host exists.
            if (host != null) {
                host.addNestedScrollParam(webViewBundle);
            }
            // The web fragment comes from the WebViewDelegate service and must also implement
            // BzExtendedSource, because the cast below gives it the host's feed item cache.
            Fragment f = ServiceManager
                .getServiceOrNull(WebViewDelegate.class)
                .createFragment(webViewBundle, Integer.valueOf(5));
            ((BzExtendedSource) f).setFeedItemCache(host.getFeedItemCache());
            return f;
        } else if ((item.web_url != null) && (AdsAppBaseActivity
            .isAppScheme(Uri.parse(item.web_url).getScheme()))
            && "location_list".equals((Uri.parse(item.web_url).getHost()))) {
            // 2. native 本地页
            Fragment f = LocalPageHolder.getInstance().createFragment();
            // Local page: reached when the URL is not a valid web URL but its scheme is an app
            // scheme and its host is "location_list"; it gets the category and the host's current
            // tab id.
            Bundle b = new Bundle();
            b.putString("category", item.category);
            b.putInt("current_tab", host.getCategoryId2());
            f.setArguments(b);
            return f;
        } else if ("72".equals(item.category)) {
            //  3. MainPageFragment
            MainPageFragment mainPage = new MainPageFragment();
            // Category "72" gets a MainPageFragment with current_page fixed at 3 and the host
            // wired in directly.
            Bundle b = new Bundle();
            b.putInt("current_page", 3);
            mainPage.setCategory(item);
            mainPage.setArguments(b);
            mainPage.setHost(host);
            return mainPage;
        }
        //  4. feed
        Bundle b = new Bundle();
        // Feed page: the arguments carry the category plus its config mark and parameter strings,
        // and use_info_structure is always false here.
        b.putString("category", item.category);
        b.putString("category_config_mark", item.config_mark);
        b.putString("category_parameter", item.category_parameter);
        b.putBoolean("use_info_structure", false);
        final DetailPageView listView;
        // Category "180" uses the full detail page and "546" the video detail page; any other
        // category uses the default detail page.
        if ("180".equals(item.category)) {
            listView = ServiceDelegate.INSTANCE.getFullDetailPage();
        } else if ("546".equals(item.category)) {
            listView = ServiceDelegate.INSTANCE.getVideoDetailPage();
        } else {
            listView = ServiceDelegate.INSTANCE.getDetailPage();
        }
        // If the service returns no page, a blank Fragment fills the slot so the pager still has a
        // page at this position.
        if (listView == null) {
            return new Fragment();
        }
        listView.setItemPosition(position);
        listView.setCategoryCallback((CategoryChangeListener) host);
        listView.setPageOptions((FeedCategoryCallback) host);
        // The provider reads the tab name and category id from the host on each call, so the page
        // sees the host's current values rather than values copied now.
        listView.setFeedCallback(new ChannelProvider() {
            @Override
            public String getSourceTabName() {
                return host.getSourceTabName();
            }

            @Override
            public int getCategoryId() {
                return host.getCategoryId2();
            }
        });
        listView.setCategoryItem(item);
        // The same fragment returned by getFragment2 gets the arguments and is handed to the
        // pager.
        listView.getFragment2().setArguments(b);
        return listView.getFragment2();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if ((object instanceof Fragment)) {
            try {
                Fragment fragment = (Fragment) object;
                // Besides what super does, the fragment is also queued for removal on the base
                // class's pending transaction when one is open; any exception here is swallowed.
                if (transaction != null) {
                    transaction.remove(fragment);
                }
            } catch (Exception localException) {
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Only FeedListView pages are matched back to an index; any other page type goes straight
        // to -2.
        if ((object instanceof FeedListView)) {
            String category = ((FeedListView) object).getCurrentCategory().category;
            if (!StringUtils.isEmpty(category)) {

                for (int i = 0; i < categories.size(); i++) {
                    CategoryItem item = categories.get(i);
                    if (category.equals(item.category)) {
                        // A page whose category is found is kept at index i unless its web URL
                        // state and its DetailPageView type match one of these two pairings; that
                        // pairing ends the search and falls through to -2.
                        if ((!StringUtils.isEmpty(item.web_url)) && (object instanceof DetailPageView)
                            || ((StringUtils.isEmpty(item.web_url)) && !((object instanceof DetailPageView)))) {
                            break;

                        }
                        return i;
                    }
                }
            }
        }
        // -2 is ViewPager's POSITION_NONE, so on notifyDataSetChanged the pager destroys this page
        // and asks getItem for a new one.
        return -2;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions fall back to the position itself, and a null item gets -1.
        if (position < 0 || position >= categories.size()) {
            return position;
        }

        CategoryItem categoryItem = categories.get(position);
        if (categoryItem == null) {
            return -1;
        }

        // The host's default category always maps to id 0.
        if (host.getDefaultCategoryId().equals(categoryItem.category)) {
            return 0;
        }

        // Other categories get ids in first-seen order: with categories [default, B, C],
        // getItemId(1) returns 1 and getItemId(2) returns 2. If B later moves to index 2,
        // getItemId(2) still returns 1.
        Integer id = categoryIds.get(categoryItem.category);
        if (id != null) {
            return id;
        }

        int thisId = nextId;
        categoryIds.put(categoryItem.category, thisId);
        ++nextId;
        return thisId;
    }

    @Override
    protected String getItemTag(int position) {
        // The tag is "cate_" plus the category string, for example "cate_546", and is "cate_" for
        // a null item. Out-of-range positions use the base class tag.
        if (position < 0 || position >= categories.size()) {
            return super.getItemTag(position);
        }

        CategoryItem c = categories.get(position);
        return "cate_" + (c != null ? c.category : "");
    }

    public Fragment findFragment(int index) {
        // Finds an existing fragment by the tag that makeFragmentTag builds from the pager's view
        // id and the index; it returns null when none was added under that tag.
        String name = makeFragmentTag(viewPager.getId(), index);
        return fragmentManager.findFragmentByTag(name);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        int prevPos = currentPosition;
        super.setPrimaryItem(container, position, object);
        // The position is recorded even when the page object has not changed.
        currentPosition = position;
        if (object != null) {
            // Work below runs only when the primary page object changes: the previous feed is
            // cleared, the host is told the position, the new page is remembered and, if it is a
            // feed, refreshed.
            Object old = this.currentItemRef != null ? this.currentItemRef.get() : null;
            if ((old != object) && ((old instanceof FeedListView))) {
                ((FeedListView) old).clearFeed(); //当离开一个页面前，清掉出现过的状态
            }

            if (old != object) {
                notifyPageChanged(position);
                this.currentItemRef = new WeakReference<>(object);
                if ((object instanceof FeedListView)) {
                    ((FeedListView) object).refreshFeed(); //对当前屏进行刷新
                }
            }
        } else {
            // A null primary item forgets the current page, so getCurrentFragment returns null
            // afterwards.
            this.currentItemRef = null;
        }
    }

    private void notifyPageChanged(int position) {
        host.validateEnterType(position);
    }

    public boolean isCurrent(FeedListView feedlistView) {
        // First compares by identity with the page remembered in setPrimaryItem.
        boolean current =
            (feedlistView != null)
                && (this.currentItemRef != null)
                && (feedlistView == this.currentItemRef.get());
        // Without an identity match, a DetailPageView still counts as current when its category
        // equals that of the pager's current item. This covers pages that were recreated or whose
        // weak reference was cleared.
        if ((!current) && (viewPager != null)) {
            if (feedlistView instanceof DetailPageView) {
                String category = ((DetailPageView) feedlistView).getCurrentCategory().getCategory();
                int currentItem = viewPager.getCurrentItem();
                if ((currentItem >= 0) && (currentItem < categories.size())) {
                    if ((category != null)
                        && (categories.get(currentItem) != null)
                        && (category.equals(categories.get(currentItem).category))) {
                        return true;
                    }
                }
            }
        }
        return current;
    }

    public FeedListView getCurrentFragment() {
        if (this.currentItemRef != null) {
            Object current = this.currentItemRef.get();
            if (current instanceof FeedListView) {
                return (FeedListView) current;
            }
        }
        return null;
    }

    public String getCategoryName(int position) {
        CategoryItem item = getCategoryItem(position);
        return item != null ? item.name : "";
    }

    @Override
    public CategoryItem getCategoryItem(final int i) {

        // Out-of-range indexes return null, which getCategoryName turns into an empty title.
        if (i < 0 || i >= categories.size()) {
            return null;
        }
        return categories.get(i);
    }
}
