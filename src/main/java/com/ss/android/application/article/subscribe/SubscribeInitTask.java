/*
 * Startup task that first registers the source-list and category-list activity classes in
 * SubscribeActivities on the calling thread. It then runs SubscribeSetup on a pool thread.
 */
package com.ss.android.application.article.subscribe;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.article.subscribe.category.SubscribeCategoryListActivity;
import com.ss.android.network.threadpool.ThreadPoolHelper;

public class SubscribeInitTask implements Installable, Runnable {
    @Override
    public void start() {
        SubscribeActivities.sourceListActivity = SubscribeSourceListActivity.class;
        SubscribeActivities.categoryListActivity = SubscribeCategoryListActivity.class;
        // this::run wraps run in a new Runnable, so setup happens off the caller's thread and may
        // still be running after start returns.
        ThreadPoolHelper.execute(this::run);
    }

    @Override
    public void run() {
        // Locking on the task keeps two run calls on the same instance from performing setup at
        // the same time.
        synchronized (this) {
            SubscribeSetup.setup();
        }
    }

}
