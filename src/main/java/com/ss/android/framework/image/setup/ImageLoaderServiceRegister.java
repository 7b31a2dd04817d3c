/*
 * Builds the image loader's startup configuration and hands it to the caller's ConfigListener.
 * initImageLoader derives cache sizes from the heap limit and wires the app's network, disk and
 * decode executors into one ImageLoaderOption. It then adds the debug and monitoring flags, two
 * request monitors, the shared error reporter and the retry setting. setupHttpClient may attach a
 * TTNet HTTP client to the same option, and only after all of that is configure called, so the
 * listener receives a fully populated option.
 */
package com.ss.android.framework.image.setup;

import com.bytedance.frameworks.baselib.network.http.HttpClient;
import com.bytedance.i18n.business.framework.legacy.service.startup.ImageLoaderInit;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientConfig;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.ttnet.TTNetHelper;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.WebViewHelper;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.framework.image.statictics.ImageMonitorReporter;
import com.ss.android.framework.image.statictics.PictureStatisticsListener;
import com.ss.android.framework.imageloader.base.ConfigListener;
import com.ss.android.framework.imageloader.base.ErrorReporter;
import com.ss.android.framework.imageloader.base.ImageCacheConfig;
import com.ss.android.framework.imageloader.base.ImageLoaderOption;
import com.ss.android.framework.imageloader.base.request.ImageOption;
import com.ss.android.framework.imageloader.base.statistics.ClientType;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

public class ImageLoaderServiceRegister implements ImageLoaderInit {

    @Override
    public void initImageLoader(ConfigListener configListener) {

        long mem = Runtime.getRuntime().maxMemory();
        // Cache sizes are fractions of the maximum heap
        long diskCacheSize = mem / 24;
        // The memory figure is twice the disk figure, one twelfth of the heap; for example, a 384
        // MB max heap gives 16 MB for disk and 32 MB for the memory cache config.
        long memoryCacheSize = mem * 2 / 24;

        ImageLoaderOption option = new ImageLoaderOption(
            BaseApplication.getInstance(),
                ThreadPools2.networkExecutor,
                ThreadPools2.diskExecutor,
                ThreadPools2.decodeExecutor);
        ImageCacheConfig cacheConfig = new ImageCacheConfig();
        cacheConfig.setMaxMemoryCacheSize(memoryCacheSize);
        ImageOption defaultLoaderOption = new ImageOption();
        option.setDebugEnabled(WebViewHelper.isEnabled());
        // Monitoring is on when either the remote feature flag or the locally stored image monitor
        // setting is true.
        option.setMonitorEnabled(
            ServiceManager.getServiceOrNull(FeatureFlags.class).isImageMonitorEnabled()
                || BuzzSPModel.BuzzSettingsModel.getImageMonitorSetting().getValue());
        option.setDiskCacheSize(diskCacheSize);
        option.setCacheConfig(cacheConfig);
        // This is a fixed 10485760 bytes set directly on the option, separate from the
        // heap-derived size placed in cacheConfig above.
        option.setMemoryCacheSize(10L * 1024 * 1024);
        option.setDefaultOption(defaultLoaderOption);
        option.addRequestMonitor(ImageMonitorReporter.getInstance(BaseApplication.getInstance()));
        option.addRequestMonitor(PictureStatisticsListener.getInstance(BaseApplication.getInstance()));
        option.setErrorMonitor(errorListener);
        option.setEnableRetry(BuzzSPModel.BuzzSettingsModel.getImageRetrySetting().getValue());
        // Runs just before configure so any client it attaches is already on the option; its
        // exceptions are caught inside, so configure is still reached.
        setupHttpClient(option);
        configListener.configure(option);

    }

    /**
     * Attaches a TTNet client only when TTNet is enabled, tagging it CORNET if Cronet is on and
     * TT_OKHTTP3 otherwise. A null client leaves the option untouched, and any Exception,
     * including one from the service lookup, is logged and swallowed.
     */
    private static void setupHttpClient(ImageLoaderOption option) {
        try {
            if (ServiceManager.getServiceOrNull(NetClientConfig.class).isTTNetEnabled()) {
                HttpClient ttNetUrlClient = TTNetHelper.getHttpClient("");
                ClientType clientType = ClientType.TT_OKHTTP3;
                if (TTNetHelper.isCronetEnabled()) {
                    clientType = ClientType.CORNET;
                }

                if (ttNetUrlClient != null) {
                    option.configureClient(ttNetUrlClient, clientType);
                }
            }
        } catch (Exception e) {
            Logger.error("ImageLoaderServiceRegister", "", e);
        }
    }

    /**
     * One static reporter shared by every configuration: loader errors go to reportThrowable and
     * warnings to reportSafely.
     */
    private static ErrorReporter errorListener = new ErrorReporter() {
        @Override
        public void reportError(Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }

        @Override
        public void reportWarning(Throwable throwable) {
            ThrowableReporter.reportSafely(throwable);
        }
    };

}
