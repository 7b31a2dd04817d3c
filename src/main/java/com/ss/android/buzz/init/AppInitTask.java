/*
 * Runs application-level setup at two points of the init lifecycle. onInit initialises the
 * application, installs the AppLog statistics store and page listener, and routes impression
 * statistics to the reporter. onRelease makes sure AppData is initialised before AppLog reads its
 * config from it, starts AppLog, notifies the app-state and token services, sends a cold-launch
 * event on early launches and moves statistics initialisation to a low-priority thread.
 */
package com.ss.android.buzz.init;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.init.service.InitCallback;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.ss.android.application.app.init.AppInitializer;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticsInitializer;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.tokensdk.TokenSdkHelper;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.impression.ImpressionEventReporter;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.ColdAppLaunchSceneEvent;
import com.ss.android.network.threadpool.ThreadPoolUtils;

public class AppInitTask implements InitCallback {

    @Override
    public void onInit() {
        AppInitializer.init(ArticleApplication.getInstance());
        AppLog.setStatisticStore(new StatisticServiceImpl());
        ServiceManager.getService(ImpressionService.class).getImpressionDelegate().reportStatistics(ImpressionEventReporter.INSTANCE);
        // AppLog page-load callbacks reach AppData's session handling through this listener.
        AppLog.setPageListener(new AppLogSessionListener());
    }

    @Override
    public void onRelease() {
        final BaseApplication application = ArticleApplication.getInstance();

        // When InitStatus reports not enabled, AppData is initialised here, before its AppLog
        // config is read below.
        if (!ServiceManager.getServiceOrNull(InitStatus.class).isEnabled()) {
            AppData.getInstance().initApplication(application);
        }

        AppLog.init(application);
        AppLog.setConfig(AppData.getInstance().getAppLogConfig());

        ServiceManager.getServiceOrNull(AppStateManager.class).onResume(application);
        ServiceManager.getServiceOrNull(TokenSdkHelper.class).init(application);

        // Only launch counts below 3 send the cold-launch scene event, which carries AppData's own
        // launch count as a string.
        if (ServiceManager.getServiceOrNull(InitSettings.class).getLaunchCount() < 3) {
            ColdAppLaunchSceneEvent event = new ColdAppLaunchSceneEvent();
            event.scene = "init";
            event.launchCount = AppData.getInstance().getAppLaunchCount() + "";

            StatisticSender.send(event);
        }

        // Runs off the calling thread at low priority, so statistics setup may finish after
        // onRelease returns.
        ThreadPoolUtils.executeLowPriority(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getServiceOrNull(StatisticsInitializer.class).init(ArticleApplication.getInstance());
            }
        });
    }
}
