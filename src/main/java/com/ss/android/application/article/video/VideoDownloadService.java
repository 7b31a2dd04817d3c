/*
 * Android service that starts video downloads, reports their progress and results, and shows one
 * notification per download. startVideoDownload hands a key and URL either to the KeyUrlListener
 * set through setDownloader or to VideoCacheManager, depending on a settings flag. It also records
 * the position, a statistics helper and a start time under that key. Progress and failures arrive
 * as EventBus events on the main thread, where they are passed to registered listeners and
 * reposted as playback events. When a download completes, its notification is cancelled, result
 * statistics are sent and the media scanner is asked to scan the file. downloadArticleVideo keys
 * its state by the article's video URL and shows the notification only after the cover image has
 * loaded or failed.
 */
package com.ss.android.application.article.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.download.PreloadProgress;
import com.ss.android.application.article.video.download.PreloadResult;
import com.ss.android.application.article.video.download.VideoCacheManager;
import com.ss.android.application.article.video.control.KeyUrlListener;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.social.CacheDirs;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.bean.playback.DownloadCancelEvent;
import com.ss.android.bean.playback.PlaybackError;
import com.ss.android.bean.playback.PlaybackProgress;
import com.ss.android.buzz.BuzzSPModel;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.video.VideoCoreModel;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.toutiao.proxyserver.Preloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoDownloadService extends Service implements VideoSourceController {

    /**
     * Obtained in onCreate and used by every notification show, update and cancel.
     */
    private NotificationManager notificationManager;

    /**
     * Handed to clients from onBind.
     */
    private VideoBinder binder = new VideoBinder(this);

    /**
     * Kept free of duplicates by addListener and emptied in onDestroy.
     */
    private ArrayList<VideoSourceController.VideoDownloadListener> listeners = new ArrayList<>();

    /**
     * notifications and notificationIds are filled together in showNotification and emptied
     * together in cancelNotification, so a key in one is in the other.
     */
    private Map<String, Notification> notifications = new ConcurrentHashMap<>();
    private Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * Filled under the video URL but read under the progress key at completion, so an article is
     * found only when those two strings match.
     */
    private Map<String, Article> articles = new ConcurrentHashMap<>();

    /**
     * These three maps are keyed by download key; statistics and startTimes are put together in
     * startVideoDownload and removed together once a result event is sent.
     */
    private Map<String, VideoCoreModel.Position> positions = new ConcurrentHashMap<>();
    private Map<String, EventParamHelper> statistics = new ConcurrentHashMap<>();
    private Map<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * When null, startVideoDownload falls back to VideoCacheManager whatever the setting says.
     */
    public KeyUrlListener downloader;

    private int startId;
    private boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();

        running = true;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Registration lets the two @Subscribe handlers receive PreloadProgress and PreloadResult;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        running = true;
        this.startId = startId;

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;

        // Dropping listeners here stops the service from calling back into clients once it is
        // destroyed.
        listeners.clear();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        running = true;
        return binder;
    }

    @Override
    public void downloadArticleVideo(Article article) {

        // The cover load is asynchronous, so the notification appears later, after the preload has
        // begun and the article has been stored.
        VideoCacheManager.getInstance().preloadForDownload(this, article);

        fetchCoverBitmap(article);

        ToastUtils.show(R.string.video_download_downloading_video,
                Toast.LENGTH_SHORT);

        // No statistics or start time are stored on this path, so its completion sends only the
        // plain success event.
        articles.put(article.getVideoUrl(), article);
        positions.put(article.getVideoUrl(), VideoCoreModel.Position.TopbuzzDownload);
    }

    @Override
    public void setDownloader(KeyUrlListener downloader) {
        this.downloader = downloader;
    }

    @Override
    public void startVideoDownload(
            String key, String url, VideoCoreModel.Position position, EventParamHelper paramHelper) {

        // The setting is read on every call, so a change takes effect on the next download.
        boolean downloaderEnabled =
                BuzzSPModel.BuzzSettingsModel.getVideoDownloaderSetting().getValue().getEnableVideoDownloader();

        if (downloaderEnabled && downloader != null) {
            downloader.onKeyUrl(key, url);
            // Records which path took the download in the caller's helper, which therefore must
            // not be null.
            paramHelper.put("video_sdk", "downloader");
        } else {
            VideoCacheManager.getInstance().preloadUrl(key, url);
            paramHelper.put("video_sdk", "video-cache");
        }

        positions.put(key, position);

        // A new helper layered on the caller's; its download_position is null for any position
        // that positionName does not map.
        EventParamHelper downloadStatisticsParamsHelper = new EventParamHelper(paramHelper, VideoDownloadService.class.getName());
        downloadStatisticsParamsHelper.put("download_position", positionName(position));

        // The start event also carries the current network type.
        Map<String, Object> params = new HashMap<>();
        params.put("network", NetworkUtils.getNetworkType(this));
        BuzzEvents.RtDownload event = new BuzzEvents.RtDownload(downloadStatisticsParamsHelper);
        event.combineMapV3(params);
        StatisticSender.sendEvent(this, event);
        statistics.put(key, downloadStatisticsParamsHelper);
        // elapsedRealtime is monotonic, so the duration computed at the end is unaffected by
        // wall-clock changes.
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    /**
     * TopbuzzDownload and BuzzFeedActionBar both map to "channel"; any other position gives null.
     */
    private String positionName(VideoCoreModel.Position position) {
        if (position == VideoCoreModel.Position.WhatsAppShare) {
            return "share_window";
        } else if (position == VideoCoreModel.Position.BuzzCoverDownload) {
            return "channel_left_corner";
        } else if (position == VideoCoreModel.Position.TopbuzzDownload) {
            return "channel";
        } else if (position == VideoCoreModel.Position.BuzzFeedActionBar) {
            return "channel";
        } else if (position == VideoCoreModel.Position.BuzzDetailActionBar) {
            return "detail";
        }
        return null;
    }

    @Override
    public void cancelDownload(String key) {
        // Marks the key done in the cache manager and announces the cancel; notifications and the
        // statistics maps are left as they are.
        VideoCacheManager.getInstance().setDownloaded(key, true);
        EventBus.getDefault().post(new DownloadCancelEvent(key));
    }

    @Override
    public void addListener(VideoSourceController.VideoDownloadListener listener) {
        // Uses equals, so adding the same listener twice has no effect.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(VideoSourceController.VideoDownloadListener listener) {
        listeners.remove(listener);
    }

    public void notifyProgress(boolean finished, String key, int loadedBytes, int totalBytes) {
        // A copy, because a listener takes itself off once its download has ended.
        for (VideoSourceController.VideoDownloadListener listener : new ArrayList<>(listeners)) {
            listener.onDownloadProgress(finished, key, loadedBytes, totalBytes);
        }

        // The position is whatever startVideoDownload or downloadArticleVideo stored for the key,
        // or null if neither did.
        EventBus.getDefault().post(
                new PlaybackProgress(finished, key, loadedBytes, totalBytes, positions.get(key)));
    }

    public void notifyDownloadError(PreloadResult downloadResult) {
        for (VideoSourceController.VideoDownloadListener listener : new ArrayList<>(listeners)) {
            listener.onPreloadResult(downloadResult);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadVideoProgress(PreloadProgress progress) {
        // Events with no total or no loaded bytes are dropped, so zero-progress updates never
        // reach listeners.
        if (progress == null || progress.totalBytes <= 0 || progress.loadedBytes <= 0) {
            return;
        }

        Logger.debug(
                "VideoDownloadService",
                "download "
                        + progress.key + " "
                        + progress.totalBytes + " "
                        + progress.loadedBytes);

        notifyProgress(progress.finished, progress.key, progress.loadedBytes, progress.totalBytes);
        if (progress.finished && progress.loadedBytes > 0 && progress.totalBytes > 0) {
            // Only finished events touch the notification; loaded 3,000,000 of 4,000,000 gives
            // 0.75 × 100, cast to 75.
            updateNotificationProgress(progress.key,
                    (int) (((double) progress.loadedBytes) / ((double) progress.totalBytes)
                            * 100));

            if (progress.loadedBytes == progress.totalBytes) {
                // Only loaded equal to total counts as complete; a finished event with fewer bytes
                // only updates the notification.
                cancelNotification(progress.key);
                /**
                 *  send download result
                 */
                Article article = articles.get(progress.key);
                EventParamHelper statisticsParamsHelper = new EventParamHelper(VideoDownloadService.class.getName());
                StatisticHelper.fillItemIdInfo(statisticsParamsHelper, (ItemIdInfo) article);
                EventUtils.DownloadResultEvent resultEvent = new EventUtils.DownloadResultEvent();
                resultEvent.mResult = "success";
                Map<String, Object> params = StatisticHelper.toParamsMap(statisticsParamsHelper, null);

                resultEvent.combineMapV3(params);
                StatisticSender.sendEvent(this, resultEvent);

                // Present only for downloads begun through startVideoDownload, whose start event
                // this result pairs with.
                if (statistics.containsKey(progress.key) && startTimes.containsKey(progress.key)) {
                    BuzzEvents.RtDownloadResult rtResult = new BuzzEvents.RtDownloadResult(statistics.get(progress.key));
                    long sizeFin = Preloader.getInstance().getCachedSize(progress.finished, true, progress.key);
                    long elapse = SystemClock.elapsedRealtime() - startTimes.get(progress.key);//ms
                    Map<String, Object> rtParams = new HashMap<>();
                    rtParams.put("result", "success");
                    rtParams.put("duration", elapse);
                    rtParams.put("size", sizeFin);
                    // Duration is in milliseconds, so scaling by 1000 gives bytes per second:
                    // 5,000,000 bytes over 2,000 ms gives 2,500,000.
                    rtParams.put("speed", sizeFin * 1000 / elapse);//B/s
                    rtParams.put("network", NetworkUtils.getNetworkType(this));
                    rtResult.combineMapV3(rtParams);
                    StatisticSender.sendEvent(this, rtResult);

                    // Removing both entries means a later finished event for the same key cannot
                    // send a second result.
                    statistics.remove(progress.key);
                    startTimes.remove(progress.key);
                }

                /**
                 *  let the media scanner pick up the downloaded file
                 */

                final File videoCacheDir = CacheDirs.getCacheDirectory(ArticleApplication.getInstance(), true);
                // The file is the key's name inside the video cache directory.
                File outFile = new File(videoCacheDir, progress.key);
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFile)));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadException(PreloadResult downloadResult) {
        if (downloadResult == null) {
            return;
        }

        notifyDownloadError(downloadResult);

        Throwable ex = downloadResult.error;

        EventBus.getDefault().post(new PlaybackError(
                downloadResult.error, downloadResult.message,
                positions.get(downloadResult.message), true));
        // A failure result is sent only once per start, since both map entries are removed
        // afterwards.
        if (!downloadResult.success && statistics.containsKey(downloadResult.message)) {
            BuzzEvents.RtDownloadResult rtResult =
                    new BuzzEvents.RtDownloadResult(statistics.get(downloadResult.message));
            long sizeFin = Preloader.getInstance().getCachedSize(downloadResult.success, true, downloadResult.message);
            long elapse = // ms
                    SystemClock.elapsedRealtime() - startTimes.get(downloadResult.message);
            Map<String, Object> rtParams = new HashMap<>();
            rtParams.put("result", "fail");
            rtParams.put("duration", elapse);
            rtParams.put("size", sizeFin);
            rtParams.put("speed", sizeFin * 1000 / elapse); // B/s
            rtParams.put("network", NetworkUtils.getNetworkType(this));
            // fail_result is added only when an exception came with the result.
            if (ex != null)
                rtParams.put("fail_result", ex.getMessage() + " --> " + ex.toString());
            rtResult.combineMapV3(rtParams);
            StatisticSender.sendEvent(this, rtResult);

            statistics.remove(downloadResult.message);
            startTimes.remove(downloadResult.message);
        }

    }


    /**
     * Wraps the image loader callback in an Observable with a 30-second timeout and delivers on
     * the main thread. A loaded bitmap shows the notification with a cover; a failure or timeout
     * shows it without one.
     */
    private void fetchCoverBitmap(final Article article) {
        Observer<Bitmap> s = new Observer<Bitmap>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showNotification(article, null);
            }

            @Override
            public void onNext(Bitmap bm) {
                showNotification(article, bm);
            }
        };
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {

                ImageLoadListener<Bitmap> listener = new ImageLoadListener<Bitmap>() {
                    @Override
                    public void onLoadStarted(Drawable drawable) {
                    }

                    @Override
                    public void onLoadFailed(boolean isCache, ImageRequestInfo request) {
                        // The observer ignores the throwable, so passing null only routes the
                        // failure to the coverless notification.
                        subscriber.onError(null);
                    }

                    @Override
                    public void onLoadSuccess(Bitmap bitmap, boolean isCache, ImageRequestInfo request) {
                        subscriber.onNext(bitmap);
                    }
                };
                ImageLoaderServiceManager.getDefaultLoader().newRequest().asBitmap()
                        .load(ImageInfo.getUrlFromImageInfo(article.mLargeImage, false))
                        .listener(listener).submit();
            }
        }).timeout(30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Only the first call for a given video URL builds and posts a notification; later calls do
     * nothing.
     */
    void showNotification(Article article, Bitmap bitmap) {
        String videoUrl = article.getVideoUrl();

        if (!notifications.containsKey(videoUrl)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.status_icon)
                    .setAutoCancel(false);

            RemoteViews customView = new RemoteViews(getPackageName(), R.layout.video_download_notification);
            // The bitmap is null when the cover failed to load or timed out.
            customView.setImageViewBitmap(R.id.video_download_notification_cover_iv, bitmap);
            customView.setTextViewText(R.id.video_download_notification_progress_tv, getString(R.string.video_download_download));

            builder.setContent(customView);

            Notification notification = builder.build();
            // Reduces the long item id into int range: 6,000,000,000 mod 2,147,483,647 gives
            // 1,705,032,706.
            int id = (int) (article.mItemId % Integer.MAX_VALUE);
            notificationManager.notify(id, notification);

            notifications.put(videoUrl, notification);
            notificationIds.put(videoUrl, id);
        }
    }

    /**
     * Does nothing when no notification was posted for this URL, for example while the cover is
     * still loading.
     */
    private void cancelNotification(String videoUrl) {
        if (notificationIds.containsKey(videoUrl)) {
            int id = notificationIds.get(videoUrl);
            notificationManager.cancel(id);
            notifications.remove(videoUrl);
            notificationIds.remove(videoUrl);
        }
    }

    private void updateNotificationProgress(String key, int progress) {
        // Does nothing until showNotification has stored a notification for this key.
        Notification notification = notifications.get(key);
        if (notification != null) {
            Logger.debug("VideoDownloadService", "update Notify progress " + progress);
            int id = notificationIds.get(key);

            String description = getString(R.string.video_download_downloading, String.valueOf(progress));

            // The stored notification's views are edited in place and reposted under the same id,
            // so the progress text and bar replace the old ones.
            notification.contentView.setTextViewText(R.id.video_download_notification_progress_tv, description);
            notification.contentView.setProgressBar(R.id.video_download_notification_progress_bar, 100, progress, false);

            notificationManager.notify(id, notification);
        }
    }
}
