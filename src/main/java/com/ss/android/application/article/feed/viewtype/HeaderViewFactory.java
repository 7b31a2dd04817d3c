/*
 * Returns a list header view, reusing a preloaded one when one is available and inflating a fresh
 * one otherwise.
 */
package com.ss.android.application.article.feed.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.core.launch.ViewStatsReporter;
import com.ss.android.article.mynews.br.R;

/**
 * 缓存Header View
 */

public class HeaderViewFactory {
    public static View obtainHeaderView(Context context) {
        ViewGroup ret = null;
        synchronized (ViewPreloader.headerLock) {
            // The preloaded view is used only while it has no parent, and the shared field is
            // cleared under the lock so that no two callers receive the same view.
            if (ViewPreloader.listHeaderView != null && ViewPreloader.listHeaderView.getParent() == null) {
                ret = (ViewGroup) ViewPreloader.listHeaderView;
                ViewPreloader.listHeaderView = null;
            }
            ViewStatsReporter.INSTANCE.reportView("HeaderView", true, 0);
        }

        if (ret == null) {
            // The view is inflated with a null root, so it is not attached and gets no layout
            // params from a parent until it is added.
            ret = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R.layout.list_header, null);
            ViewStatsReporter.INSTANCE.reportView("HeaderView", false, 0);
        }
        return ret;
    }
}
