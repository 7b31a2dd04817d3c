/*
 * Base PagerAdapter that also acts as an impression container for the pages of a ViewPager.
 * Callers set the pager with setViewPager, and the wrapper methods forward items and the adapter
 * itself to an ImpressionManager fetched lazily through getImpressionManager. getItems gathers
 * ImpressionManager2 tags from the pager's current child views. destroyItem stops tracking a
 * destroyed page's item, and clearContainer empties the pager container remembered there. The
 * page-change, visibility and ensureItems callbacks do nothing here.
 */
package com.ss.android.framework.impression;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ImpressionPagerAdapter extends PagerAdapter implements ImpressionContainer {
    private ViewPager viewPager;
    private boolean enabled = true;
    /**
     * detached starts true, so detach before any attach or addItem does nothing. attach and a
     * successful addItem both clear it.
     */
    private boolean detached = true;
    protected ImpressionManager manager;

    /**************************************************************************
     * Pager Wrapper
     *************************************************************************/
    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * The base getImpressionManager returns this same field. A manager is found only when a
     * subclass overrides that method or assigns the field; until then every wrapper call is
     * skipped.
     */
    private void ensureManager() {
        if (manager == null) {
            manager = getImpressionManager();
        }
    }
    public void addItem(final ImpressionManager2 item) {
        ensureManager();
        if (manager != null && item != null) {
            manager.addItem(item);
            detached = false;
        }
    }

    public void removeItem(final ImpressionManager2 item) {
        ensureManager();
        if (manager != null && item != null) {
            manager.removeItem(item);
        }
    }

    public void attach() {
        ensureManager();
        if (manager != null) {
            manager.addContainer(this);
            detached = false;
        }
    }

    public void detach() {
        if (detached) {
            return;
        }
        ensureManager();
        if (manager != null) {
            manager.removeContainer(this);
            detached = true;
        }
    }

    /**************************************************************************
     * ImpressionContainer
     *************************************************************************/

    @Override
    public boolean isPositionImpressed(int position, ImpressionManager2 item) {
        // enabled is private and never reassigned here, so both checks return true for every
        // position.
        return enabled;
    }

    @Override
    public boolean isImpressionEnabled() {
        return enabled;
    }

    @Override
    public List<ImpressionManager2> getItems() {
        // Returns null without a pager. Otherwise it returns a new list of the child views' tags
        // that are ImpressionManager2, skipping untagged children, so only pages the pager
        // currently holds as children are included.
        if (getViewPager() == null) {
            return null;
        }
        List<ImpressionManager2> items = new ArrayList<>();
        ViewPager vp = getViewPager();
        for (int i = 0, count = vp.getChildCount(); i < count; i++) {
            ImpressionManager2 item = null;
            View child = vp.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof ImpressionManager2) {
                item = (ImpressionManager2) tag;
            }
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public ImpressionManager getImpressionManager() {
        return manager;
    }

    @Override
    public void onPageChanged(int currentPostion) {

    }

    @Override
    public void ensureItems(int offset, int cardType, View holderViewMaybe) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only BaseFeedViewHolder page objects have their owner's impression removed. The
        // container is remembered once, from the first destroyItem call, and held weakly.
        if (object instanceof BaseFeedViewHolder) {
            BaseFeedViewHolder viewHolder = (BaseFeedViewHolder) object;
            ImpressionManager2 item = viewHolder.getOwner().getImpression();
            if (item != null) {
                removeItem(item);
            }
        }

        if (pagerContainer == null) {
            pagerContainer = new WeakReference<>(container);
        }
    }

    private WeakReference<ViewGroup> pagerContainer;

    public void clearContainer() {
        // Does nothing before destroyItem has run or once the weakly held container has been
        // collected.
        if (pagerContainer != null) {
            ViewGroup container = pagerContainer.get();
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public String getImpressionKey() {
        return null;
    }
}
