package com.ss.android.application.article.video;

import android.view.View;
import android.widget.AbsListView;

/**
 * A class when you need to know the view who slides in/out when scrolling the listview.
 */
public class ListViewSlideTracker extends ItemSlideTracker<AbsListView> {

    private static final String TAG = "ListViewSlideTracker";

    @Override
    protected View getChildView(AbsListView view, int itemIndex) {
        // getChildAt counts from the first visible child and returns null when out of range, which
        // the tracker treats as a top of 0 and as hidden.
        return view.getChildAt(itemIndex);
    }

    @Override
    protected int getItemCount2(AbsListView view) {
        return view.getCount();
    }

    @Override
    protected int getViewportHeight(AbsListView view) {
        // The whole list height is compared with the last row's bottom to detect the end of the
        // list.
        return view.getHeight();
    }

    protected ListViewSlideTracker() {
        // With a null listener, every callback in onScroll is skipped and only the position
        // markers are updated.
        super(null);
    }
}
