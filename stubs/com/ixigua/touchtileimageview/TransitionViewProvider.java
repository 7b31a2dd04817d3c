// Stand-in for the touch-tile image viewer library's TransitionViewProvider (not served by any registry): the view
// provider (g) written with getTransitionView(index).
package com.ixigua.touchtileimageview;

import android.view.View;

public abstract class TransitionViewProvider extends g {
    public abstract View getTransitionView(Object index);

    @Override
    public View c(Object index) {
        return getTransitionView(index);
    }
}
