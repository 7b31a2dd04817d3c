package com.ss.android.application.app.core.preload;

import com.ss.android.application.app.core.launch.ViewPreloader;

/**
 * ViewPoolService over ViewPreloader's static views and per-layout pools.
 */
public class ViewPoolServiceImpl implements ViewPoolService {
    @Override
    public void clearViews() {
        ViewPreloader.clearViews();
    }
}
