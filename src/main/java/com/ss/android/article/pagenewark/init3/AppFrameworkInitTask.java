/*
 * Startup step that puts the application object into the AppContext statics, records start times,
 * sets up crash and log reporting, starts the startup service, seeds PerfMonitor, brings up push
 * and the network client, and installs callbacks for image loading. All of the work is in init2,
 * and load ignores its argument. AppContext and its two configs are filled first, so each later
 * initializer reads a populated context. The two image callbacks are only stored here; they run
 * when those managers call them.
 */
package com.ss.android.article.pagenewark.init3;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.InitStateController;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.init.service.AppLaunchTime;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientLifecycle;
import com.bytedance.i18n.business.framework.legacy.service.startup.Startable;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.PushSdkService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.util.slardar.alog.AlogInitializer;
import com.ss.android.application.app.core.util.slardar.info.SlardarInitializer;
import com.ss.android.article.pagenewark.init.startup.AppNameImageConfigurer;
import com.ss.android.article.pagenewark.init.startup.LazyInitRunnable;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.launch.PerfMonitor;
import com.ss.android.uilib.base.page.ArticleRecycleViewBase;

public class AppFrameworkInitTask implements FeatureInitializer {

    @Override
    public void init2(Application app) {
        AppContext.application = app;
        // One Application object serves as application, context, appContext and instance.
        AppContext.context = AppContext.appContext = AppContext.instance = app;
        AppContext.primaryConfig = AppConstants.primaryConfig;
        AppContext.secondaryConfig = AppConstants.secondaryConfig;
        // Each of these start times, and lastUpdateTime below, is a separate currentTimeMillis
        // read, so they can differ by a few milliseconds.
        ServiceManager.getServiceOrNull(InitStateController.class).setStartTime(System.currentTimeMillis());
        ServiceManager.getServiceOrNull(InitStatus.class).setStartTime(System.currentTimeMillis());
        ArticleRecycleViewBase.lastUpdateTime = System.currentTimeMillis();
        // Slardar is set up, then Alog, both before Startable.start() and the push and network
        // setup that follow.
        SlardarInitializer.init(app);
        AlogInitializer.init(app);
        ServiceManager.getServiceOrNull(Startable.class).start();
        // All three PerfMonitor values receive AppLaunchTime.attachBaseContextTime, not the times taken
        // above.
        PerfMonitor.getInstance().setDataSize(AppLaunchTime.attachBaseContextTime);
        PerfMonitor.getInstance().setCodeSize(AppLaunchTime.attachBaseContextTime);
        PerfMonitor.getInstance().setExternalCacheSize(AppLaunchTime.attachBaseContextTime);
        ServiceManager.getServiceOrNull(PushSdkService.class).initPushSdk(app);
        ServiceManager.getServiceOrNull(NetClientLifecycle.class).initialize(app);
        // Stored, not run: the image loader and the download helper invoke these callbacks later.
        ImageLoaderServiceManager.initCallback = new LazyInitRunnable();
        ImageDownloadHelper.creationCallback = new AppNameImageConfigurer();
    }

    /**
     * Nothing to do per process for this step.
     */
    @Override
    public void load(String process) {
        // Do nothing
    }

}
