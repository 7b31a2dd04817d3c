// Stand-in for the touch-tile image viewer library's BasePagerAdapter (not served by any
// registry): the PagerAdapter that the viewer's pages extend; makeFragmentTag names a page's
// fragment as FragmentPagerAdapter does.
package com.ixigua.touchtileimageview;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
    protected static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
