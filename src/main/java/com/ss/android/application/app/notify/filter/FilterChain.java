/*
 * Runs the push filters in a fixed order and stops at the first one that returns true. Order
 * matters: a message dropped by ScreenWakeFilter sets no badge, while one dropped later has
 * already set it. DoNotDisturbFilter runs last, so it only sees messages that no other filter
 * dropped.
 */
package com.ss.android.application.app.notify.filter;

import android.content.Context;

import com.ss.android.application.app.notify.model.PushMessageModel;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements MessageFilter {
    private List<MessageFilter> filters;

    private volatile static FilterChain instance = null;
    public static final String TAG = "FilterChain";

    /**
     * Double-checked locking. The volatile field makes other threads see a fully built instance.
     */
    public static FilterChain getInstance() {
        if (instance == null) {
            synchronized (FilterChain.class) {
                if (instance == null) {
                    instance = new FilterChain();
                }
            }
        }
        return instance;

    }

    private FilterChain() {
        initFilters();
    }

    /**
     * Called once from the private constructor. A second call would append a second copy of every
     * filter.
     */
    private void initFilters() {
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        }
        filters.add(new ScreenWakeFilter());
        filters.add(new BadgeHandler());
        filters.add(new ArticleStatusFilter());
        filters.add(new EmptyTextHandler());
        filters.add(new DuplicateMessageFilter());
        filters.add(new MultiPushReachFilter());
        filters.add(new DoNotDisturbFilter());
    }

    @Override
    public boolean intercept(Context context, PushMessageModel messageModel) {
        if (filters == null) {
            return false;
        }
        // Null entries are skipped, and an empty list lets every message through.
        for (MessageFilter filter : filters) {
            if (filter != null && filter.intercept(context, messageModel)) {
                return true;
            }
        }
        return false;
    }
}
