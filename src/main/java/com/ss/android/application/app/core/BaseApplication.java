/*
 * Application base class that runs the early startup steps itself and hands most initialization to
 * services looked up from ServiceManager. attachBaseContext installs multidex, records the attach
 * time, runs the version compatibility check and installs split support. onCreate then starts
 * background work, registers this object as the context callback and calls the lifecycle listener
 * in a fixed order. The constructor publishes the instance through a static field, so getInstance
 * returns it once the framework has built the application. The memory callbacks reach the image
 * loader only after it reports initialization.
 */
package com.ss.android.application.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bytedance.i18n.business.framework.init.service.AppContextInitializer;
import com.bytedance.i18n.business.framework.init.service.AppLaunchTime;
import com.bytedance.i18n.business.framework.init.service.AppStateMonitor;
import com.bytedance.i18n.business.framework.init.service.ApplicationLifecycleListener;
import com.bytedance.i18n.business.framework.init.service.InitLifecycleHook;
import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.bytedance.i18n.business.topbuzzBase.service.TopBuzzImpressionManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.ss.android.framework.imageloader.base.ImageLoaderService;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.page.AbsApplication;
import com.ss.android.framework.page.BootSpeedTracer;
import com.ss.android.launch.NoTryCatchException;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.sp.SpManager;
import com.ss.android.utils.AppEnv;

public abstract class BaseApplication extends AbsApplication implements ContextCallbackHolder.ContextCallback {
    /**
     * Assigned in the constructor, so it stays null until the framework creates the application
     * object.
     */
    protected static BaseApplication sInstance;
    /**
     * Optional gate that onContext waits on once before using AppData; it is cleared afterwards so
     * later callbacks do not wait again.
     */
    public BootSpeedTaskRunner initWaiter = null;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    public static BaseApplication getInst() {
        return getInstance();
    }

    public BaseApplication() {
        sInstance = this;
    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
        MultiDexInstaller.install(this);

        AppLaunchTime.attachBaseContextTime = System.currentTimeMillis();

        // The check may call System.exit, which ends the process before split support is
        // installed.
        ApkCompatChecker.checkCompat(paramContext);

        SplitCompat.install(this);
    }

    private void initInBackground() {
        ThreadPools2.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so these steps can overlap the rest of onCreate. The hook
                // runs only when the monitor reports enabled, but the monitor is started either
                // way.
                if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isEnabled()) {
                    ServiceManager.getServiceOrNull(InitLifecycleHook.class).execute();
                }

                TopBuzzImpressionManager.INSTANCE.preload("claymore");

                ServiceManager.getServiceOrNull(AppStateMonitor.class).start();
            }
        }
        );
    }

    @Override
    public void onCreate() {
        // In processes flagged to skip init, this returns before super.onCreate, so none of the
        // services below are set up.
        if (AppEnv.AppEnvKind.shouldSkipInit()) {
            return;
        }
        super.onCreate();

        initInBackground();

        // Context Callback
        ContextCallbackHolder.setCallback(this);

        // startup tasks init
        initStartupTasks();

        // init service
        ServiceManager.getServiceOrNull(ApplicationLifecycleListener.class).onApplicationCreate(this);

        // The same listener service receives onApplicationCreate, initServices,
        // initAfterMainProcess and onMonitorApplicationInit in that sequence, all after the
        // startup tasks have run on this thread.
        initServices();

        initLifecycle();

        ServiceManager.getServiceOrNull(ApplicationLifecycleListener.class).onMonitorApplicationInit();
    }

    private void initStartupTasks() {
        ServiceManager.getServiceOrNull(AppContextInitializer.class).init(this);
    }

    private void initServices() {
        ServiceManager.getServiceOrNull(ApplicationLifecycleListener.class).initServices(this);
    }

    private void initLifecycle() {
        ServiceManager.getServiceOrNull(ApplicationLifecycleListener.class).initAfterMainProcess(this);
    }

    @Override
    public void onContext(Context context) {
        // Blocks until the runner finishes, but only on the first callback; after the field is
        // cleared, later calls go straight to AppData.
        if (this.initWaiter != null) {
            this.initWaiter.await();
            BootSpeedTracer.mark("BaseApp.tryWaitInit");
            this.initWaiter = null;
        }
        AppData.getInstance().initWithContext(context);
    }

    @Override
    public void onTrimMemory(int paramInt) {
        super.onTrimMemory(paramInt);
        try {
            // Returns early until the image loader manager reports it is initialized, and any
            // throwable inside this block is swallowed so a trim request cannot crash the app.
            if (!ImageLoaderServiceManager.initialized.get()) {
                return;
            }

            ImageLoaderService imageLoaderService = ImageLoaderServiceManager
                    .getDefaultLoader();

            if (imageLoaderService.isInitialized()) {
                // The trim level is passed to setLogLevel unchanged.
                imageLoaderService.setLogLevel(paramInt);
            }
        } catch (Throwable localThrowable) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            if (!ImageLoaderServiceManager.initialized.get()) {
                return;
            }
            ImageLoaderServiceManager.getDefaultLoader().clearMemoryCache();
        } catch (Throwable localThrowable) {
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(String spName, int mode) {
        try {
            // Every preference file goes through SpManager and the mode argument is ignored; on
            // NoTryCatchException the message is logged and null is returned.
            return SpManager.getInstance().getSharedPreferences(this, spName);
        } catch (NoTryCatchException localNoTryCatchException) {
            Log.d("SPMonitor", localNoTryCatchException.getMessage());
        }
        return null;
    }

    @Override
    public Context getApplicationContext() {
        // Returns this object itself rather than the base context's application context.
        return this;
    }
}
