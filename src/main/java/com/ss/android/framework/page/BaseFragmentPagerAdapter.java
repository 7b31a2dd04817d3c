/*
 * Pager adapter that keeps each page's fragment in the fragment manager under a tag built from the
 * container id and item id, attaching and detaching fragments instead of removing them.
 * instantiateItem and destroyItem queue work on one shared transaction, which finishUpdate commits
 * and then runs at once. setPrimaryItem moves menu visibility and the user-visible hint to the
 * current page, and instantiateItem clears them on every other page it returns.
 */
package com.ss.android.framework.page;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.ErrorReporter;

/**
 * Implementation of {@link PagerAdapter} that
 * represents each page as a {@link Fragment} that is persistently
 * kept in the fragment manager as long as the user can return to the page.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    protected final FragmentManager fragmentManager;
    protected FragmentTransaction transaction = null;
    /**
     * The page last marked primary; only this fragment keeps menu visibility and the user-visible
     * hint.
     */
    private Fragment currentFragment = null;
    /**
     * finishUpdate commits only while this activity is present and not finishing.
     */
    private Activity activity = null;

    public BaseFragmentPagerAdapter(FragmentManager fm, Activity activity) {
        fragmentManager = fm;
        this.activity = activity;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A single transaction is opened lazily and shared by instantiate and destroy calls until
        // finishUpdate(container) runs.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), position);
        // Because the tag comes from the position, a page that moves to another position finds the
        // fragment previously stored at that position.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            // New fragments are added under the computed tag so later calls find them through
            // findFragmentByTag.
            transaction.add(container.getId(), fragment, name);
        }
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        // Only queued on the shared transaction. Nothing takes effect until finishUpdate(container) runs.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        // Switching pages clears the old fragment's flags before setting the new one's; selecting
        // the same fragment again does nothing.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // With no activity, or a finishing one, queued work stays on the transaction
            // uncommitted. The field is cleared before executing so the next update opens a new
            // transaction.
            if ((transaction != null) && (activity != null) && !activity.isFinishing()) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            // Failures are sent to both reporters and swallowed so the pager keeps working.
            ThrowableReporter.reportThrowable(e);
            ErrorReporter.logError(e);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /**
     * No adapter state is saved, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Example: container id 7 and position 2 give android:switcher:7:2 with the default item tag.
     */
    protected String makeFragmentTag(int containerId, int position) {
        return "android:switcher:" + containerId + ":" + getItemTag(position);
    }

    /**
     * Defaults to the item id, which is the position; subclasses change fragment identity by
     * overriding this or getItemId.
     */
    protected String getItemTag(int position) {
        return String.valueOf(getItemId(position));
    }
}
