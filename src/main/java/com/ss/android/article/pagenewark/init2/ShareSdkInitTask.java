/*
 * Initialises the Twitter SDK with the keys held in AppConstants, makes one more SDK call with a
 * fixed client key string, and fires the InitCallback. It then runs the start-up task from
 * InitTaskProvider through a BootSpeedTaskRunner and publishes that runner on BaseApplication.
 * load does nothing.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.InitCallback;
import com.bytedance.i18n.business.framework.init.service.InitTaskProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.BootSpeedTaskRunner;
import com.ss.android.application.article.share.helper.TwitterSdk;
import com.ss.android.article.pagenewark.ArticleApplication;

public class ShareSdkInitTask implements FeatureInitializer {
    @Override
    public void init2(Application application) {
    ServiceManager.getServiceOrNull(TwitterSdk.class).initialize(ArticleApplication.getInstance(), AppConstants.TWITTER_KEY, AppConstants.TWITTER_SECRET);
    com.bytedance.sdk.open.aweme.a_2.a(new com.bytedance.sdk.open.aweme.b_2("YOUR_AWEME_CLIENT_KEY"));
    ServiceManager.getServiceOrNull(InitCallback.class).onInit();

    BootSpeedTaskRunner taskRunner = new BootSpeedTaskRunner();
    taskRunner.addTask(ServiceManager.getServiceOrNull(InitTaskProvider.class).getTask());
    taskRunner.runAll();
    // The runner is assigned to initWaiter only after runAll has returned.
    BaseApplication.getInstance().initWaiter = taskRunner;
    }

    @Override
    public void load(String s) {

    }
}
