// Part of the stand-in for the splash (open-screen) ad SDK (not served by any registry; an
// ad SDK): no ad is ever fetched or shown here.
// SplashResourceLoader: the app loads the ad's images.
package com.ss.android.ad.splash;

import android.widget.ImageView;

public interface SplashResourceLoader {
    void loadImage(ImageView imageView, String localPath, int renderType, SplashImageLoadCallback callback);
}
