/*
 * Starts TTNet in two stages. initialize() registers a TTNetConfig with TTNetManager on the
 * calling thread and schedules start() on ThreadPools2. start() is synchronized, and the volatile
 * initialized flag is set only after Cronet is installed and TTNetManager has started. Once the
 * flag is set, later calls do nothing. The Application argument is not read, and
 * ArticleApplication's instance is passed instead.
 */
package com.ss.android.framework.retrofit;

import android.app.Application;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientLifecycle;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ttnet_wrapper.TTNetManager;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.framework.retrofit.config.CronetHelper;
import com.ss.android.network.threadpool.ThreadPools2;

/**
 * 初始化ttnet
 */
public class TTNetInitializer implements NetClientLifecycle {
    public volatile boolean initialized = false;

    public TTNetInitializer() {
    }

    @Override
    public void initialize(Application application) {
        // The flag stays false until the background start finishes, so an earlier second call
        // re-registers the config and schedules another start, which then finds the flag set and
        // returns.
        if (!this.initialized) {
            TTNetManager.INSTANCE.init(ArticleApplication.getInstance(), new TTNetConfig());
            ThreadPools2.execute(() -> {
                this.initOnBackground();
            });
        }
    }

    private void initOnBackground() {
        this.start();
    }

    @Override
    public synchronized void start() {
        if (!this.initialized) {
            // 提前获取设置服务
            ServiceManager.getServiceOrNull(SettingsProvider.class);
            CronetHelper.installCronet();
            TTNetManager.INSTANCE.start();
            // Setting the flag last means isInitialized reports true only after startup has fully
            // completed. If installation throws, the flag stays false and the next start() tries
            // again.
            this.initialized = true;
        }
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }
}
