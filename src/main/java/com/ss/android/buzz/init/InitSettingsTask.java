/*
 * Startup task that turns stored settings into static feed-style and video configuration. It takes
 * the feed style values from the InitStatus store when stored config exists, and from AppData
 * otherwise. It then decodes the double-video bit set into flags and picks the default video
 * resolution for the current network. The bitrate manager is configured only when a positive
 * resolution and a rate preference are both present.
 */
package com.ss.android.buzz.init;

import com.bytedance.i18n.business.framework.init.service.AppInitConfig;
import com.bytedance.i18n.business.framework.init.service.FeedStyleConfig;
import com.bytedance.i18n.business.framework.init.service.InitCallback;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.video.bitrate.BitRateEventListener;
import com.ss.android.application.article.video.bitrate.StallCountRule;
import com.ss.android.application.article.video.bitrate.StallDurationRule;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.utils.NetworkStatusMonitor;
import com.ss.android.ttvideo.wrapper.config.VideoResolutionConfig;

public class InitSettingsTask implements Runnable {

    @Override
    public void run() {

        // The returned instance is discarded; only creating the singleton matters here.
        AccountDataManager.getInstance();
        ServiceManager.getServiceOrNull(InitCallback.class).onRelease();

        // 初始化与settings相关的配置项
        int doubleStyle;
        // On first launch the store has nothing saved, so AppData supplies the values instead.
        if (!ServiceManager.getServiceOrNull(InitStatus.class).hasStoredConfig()) {
            doubleStyle = AppData.getInstance().getDoubleVideoV410Style();
            FeedStyleConfig.feedImagePositionEnabled = AppData.getInstance().getUiStyleFeedImagePosition() == 1;
            FeedStyleConfig.videoEndingViewStyle = AppData.getInstance().getVideoEndingViewStyle();
        } else {
            InitStatus initPrefs = ServiceManager.getServiceOrNull(InitStatus.class);
            doubleStyle =  initPrefs.getDoubleVideoV410Style();
            FeedStyleConfig.feedImagePositionEnabled = initPrefs.getUiStyleFeedImagePosition() == 1;
            FeedStyleConfig.videoEndingViewStyle = initPrefs.getVideoEndingViewStyle();
        }
        // Each flag tests one bit. For example, style 7 (binary 00111) sets flags 1, 2 and 4 and
        // clears 8 and 16.
        FeedStyleConfig.doubleVideoFlag2 = (doubleStyle & 2) > 0;
        FeedStyleConfig.doubleVideoFlag8 = (doubleStyle & 8) > 0;
        FeedStyleConfig.doubleVideoFlag1 = (doubleStyle & 1) > 0;
        FeedStyleConfig.doubleVideoFlag4 = (doubleStyle & 4) > 0;
        FeedStyleConfig.doubleVideoFlag16 = (doubleStyle & 16) > 0;

        AppInitConfig.videoDownloadEnabled = DisplaySettings.getInstance().downloadVideoModeOn.getValue();

        // 计算当前网络模式下的默认视频分辨率
        int currentResolution = DisplaySettings.getInstance().videoDefaultResolutionByNetworkStatus.getValue().cellular;
        // Starts from the cellular resolution and switches to the Wi-Fi one only when on Wi-Fi.
        if (NetworkStatusMonitor.getInstance().isWifi()) {
            currentResolution = DisplaySettings.getInstance().videoDefaultResolutionByNetworkStatus.getValue().wifi;
        }

        boolean ratePreference = DisplaySettings.getInstance().androidVideoRateManual.getValue();
        boolean lowerRatePreference = DisplaySettings.getInstance().androidVideoRateAutoRelegateManual.getValue();
        int stallTime = DisplaySettings.getInstance().videoPlayStallTime.getValue();
        // The default resolution is set even when the bitrate setup below is skipped.
        VideoResolutionConfig.setDefaultResolution(currentResolution);

        // A resolution of 0 or less, or both rate preferences off, leaves the bitrate manager
        // unconfigured.
        if (currentResolution > 0 && (lowerRatePreference || ratePreference)) {

            try {
                BitRateEventListener bitRateListener = ServiceManager.getService(VideoCommonService.class).getBitRateManager();
                bitRateListener.configure(currentResolution,ratePreference,lowerRatePreference);
                bitRateListener.addRule(new StallCountRule(stallTime));
                bitRateListener.addRule(new StallDurationRule());
            } catch (Exception e) {
                // Failures are reported and ignored. If configure succeeds and a later addRule
                // throws, the manager keeps a partial setup.
                ThrowableReporter.reportIgnored(e);
            }
        }
    }
}
