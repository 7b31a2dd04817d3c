// Stand-in for the touch-tile image viewer library's view provider under its obfuscated name g
// (not served by any registry): c(index) is the on-screen view of the image at that index, from
// which the viewer's enter and exit transitions start.
package com.ixigua.touchtileimageview;

import android.view.View;

public abstract class g {
    public abstract View c(Object index);
}
