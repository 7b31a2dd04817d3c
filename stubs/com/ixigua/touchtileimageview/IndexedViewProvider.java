// Stand-in for the touch-tile image viewer library's IndexedViewProvider (not served by any registry): the view
// provider (g) written with getViewAt(index).
package com.ixigua.touchtileimageview;

import android.view.View;

public abstract class IndexedViewProvider extends g {
    public abstract View getViewAt(Object index);

    @Override
    public View c(Object index) {
        return getViewAt(index);
    }
}
