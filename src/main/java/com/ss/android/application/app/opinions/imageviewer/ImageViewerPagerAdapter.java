/*
 * Image-viewer pager adapter that keeps one fragment per page, created through getItem. Each
 * fragment is tagged by container id and item id, so a fragment still in the FragmentManager is
 * reattached instead of recreated. All adds, attaches, detaches and removes of one update cycle
 * share a lazily opened transaction that finishUpdate commits. Only the primary page has its menu
 * and user-visible hint on, and saveState persists nothing.
 */
package com.ss.android.application.app.opinions.imageviewer;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixigua.touchtileimageview.BasePagerAdapter;
import com.ss.android.utils.ErrorReporter;

public abstract class ImageViewerPagerAdapter extends BasePagerAdapter {
    private final FragmentManager fragmentManager;
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    public ImageViewerPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * The item id feeds the fragment tag, so by default a fragment is matched to its position.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is part of every fragment tag, so a container without an id is rejected
        // before any page is created.
        if (container.getId() == -1) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opened lazily and shared by instantiateItem and destroyItem until finishUpdate commits
        // it.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(),
                    fragment, makeFragmentTag(container.getId(), itemId));
        }
        // Pages created or reattached while another page is primary start with menu and hint off
        // until setPrimaryItem turns them on.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = (Fragment) object;
        currentTransaction.detach(fragment);
        try {
            // Removing, not just detaching, means a later instantiateItem for this position finds
            // no tag and calls getItem again. A failure here is logged and skipped.
            currentTransaction.remove(fragment);
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Visibility is toggled only when the primary page changes, first turning off the old
        // page, then turning on the new one.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Runs the batched changes synchronously even after state has been saved, then clears
            // the field so the next cycle opens a new transaction.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * For example, container id 5 and item id 2 give "android:switcher:5:2".
     */
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
