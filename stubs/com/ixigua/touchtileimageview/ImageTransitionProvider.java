// Stand-in for the touch-tile image viewer library's ImageTransitionProvider (not served by any
// registry): where the thumbnail of an item lies on screen (its view, or else its rectangle), for
// the viewer's transition.
package com.ixigua.touchtileimageview;

import android.graphics.Rect;
import android.view.View;

public abstract class ImageTransitionProvider extends g {
    public abstract Rect getThumbRect(Object item);

    protected abstract View getThumbView(Object item);

    @Override
    public View c(Object index) {
        return getThumbView(index);
    }
}
