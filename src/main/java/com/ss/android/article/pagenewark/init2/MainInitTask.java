/*
 * Starts the main SDKs off the main thread: init2 hands runMainInit to the IO pool. runMainInit
 * queues the app-core start on the IO pool and a second batch on the background pool, then goes on
 * with anti-fraud, feed refresh, the image loader, video wrapper setup and the autofill lookup.
 * Both nested jobs are queued, not awaited, so their work may run alongside or after the rest of
 * runMainInit.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;
import android.os.Build;
import android.view.autofill.AutofillManager;

import com.bytedance.common.antifraud.AntiFraudManager;
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.OfflineWebResources;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.startup.AppStartHelper;
import com.ss.android.article.pagenewark.init.startup.AppStartInitializer;
import com.ss.android.buzz.LoadStateProvider;
import com.ss.android.buzz.router.SchemaOpener;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.i18n.cache.I18nCacheManager;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.ttvideo.wrapper.TTVideoWrapper;

public class MainInitTask implements FeatureInitializer {


    @Override
    public void init2(final Application application) {
        ThreadPools2.runIO(new Runnable() {
            @Override
            public void run() {
                runMainInit(application);
            }
        });

    }

    private void runMainInit(Application application) {
        initApplicationSdk(application);
        initBackgroundTasks(application);

        AntiFraudManager.INSTANCE.init(application);

        // The feed refresh runs only when AppConstants.IS_LEGACY is false, the same gate the
        // background batch uses for the category store.
        if(!AppConstants.IS_LEGACY) {
            TopbuzzServiceProxy.INSTANCE.getFeedService().refreshFeed(application);
        }
        ImageLoaderServiceManager.getDefaultLoader();
        TTVideoWrapper.INSTANCE.init(application);
        // The video wrapper is set up once with the application and, when NetClientConfig is
        // enabled, a second time with the video network from VideoCommonService. A failure in that
        // second step is reported as ignored.
        if (ServiceManager.getServiceOrNull(NetClientConfig.class).isEnabled()) {
            try {
                VideoCommonService vcs = ServiceManager.getService(VideoCommonService.class);
                TTVideoWrapper.INSTANCE.init(vcs.getVideoNetwork());

            } catch (Exception e) {
                ThrowableReporter.reportIgnored(e);
            }
        }

        // AutofillManager is looked up only on API 26 (O) and above, where the class first exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            application.getSystemService(AutofillManager.class);
        }
    }


    /**
     * 在 IO 线程初始化 APP 核心内容。
     */
    private void initApplicationSdk(Application application) {
        ThreadPools2.runIO(() -> setupAppCore(application));
    }

    private static void setupAppCore(Application application) {
        AppStartHelper.instance = new AppStartInitializer();
        AppStartHelper.start(application);
    }


    /**
     * 通过 {@link ThreadPools2#runBackground(Runnable)} 在后台执行的任务。
     */
    private void initBackgroundTasks(Application application) {
        ThreadPools2.runBackground(new Runnable() {
            @Override
            public void run() {

                androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                SchemaOpener.Companion.getInstance().init();

                if (!AppConstants.IS_LEGACY) {
                    TopbuzzServiceProxy.INSTANCE.getCategoryStore(application);
                }

                // Whatever getUserId returns is turned into text with String.valueOf before it
                // reaches the cache manager.
                I18nCacheManager.getInstance().setUserId(
                        String.valueOf(AccountDataManager.getInstance().getUserId())
                );

                try {
                    OfflineWebResources webResources = ServiceManager.getService(OfflineWebResources.class);
                    // The load state is unboxed with booleanValue, so a null value throws here.
                    // That failure is caught below along with any other load failure, and all of
                    // them are only printed.
                    webResources.load(application,
                            ServiceManager.getServiceOrNull(LoadStateProvider.class).getLoadState().getValue().booleanValue(),
                            null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void load(String s) {

    }
}
