// Stand-in for the touch-tile image viewer library's BasePagerAdapter (not served by any
// registry): the PagerAdapter that the viewer's pages extend (they name their own fragment tags).
package com.ixigua.touchtileimageview;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
}
