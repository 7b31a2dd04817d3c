/*
 * Handles direct video sharing. launchShareWithFlag either shows a dialog offering link or video,
 * or goes straight to the video path. The video path shows a progress dialog, fetches the download
 * URL on a worker task if needed, then shares a cached file at once or starts a download through a
 * bound video service. EventBus progress events update the dialog and trigger the final send once
 * all bytes arrive, so notifyResult(1) must register this object first. The fields carry the video
 * id, URL, handler and service reference between these callbacks.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppSettings;
import com.ss.android.application.article.share.ShareHandler;
import com.ss.android.application.article.share.ShareVideoChooseDialog;
import com.ss.android.application.article.share.VideoDownloadDialog;
import com.ss.android.application.article.share.base.ShareDialog2;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.share.channel.ShareLifecycle;
import com.ss.android.application.article.share.channel.ShareResultListener;
import com.ss.android.application.article.video.VideoBinder;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.article.video.download.PreloadProgress;
import com.ss.android.application.social.CacheDirs;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.video.VideoCoreModel;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadListener;
import com.ss.android.framework.retrofit.share.ShareDownloadProxy;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareStateListener;
import com.ss.android.share.ShareException;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhatsAppShareHandler implements com.ss.android.application.article.share.channel.ShareHandler {
    /**
     * Listener for the current dispatchShare; the success path and the download failure path set
     * it to null after reporting.
     */
    ShareResultListener shareCallback;
    VideoDownloadDialog progressDialog;
    /**
     * Starts false and is only set to true, when a progress event reports all bytes. It then stops
     * the progress dialog's dismiss listener from reporting a cancel.
     */
    boolean downloadFinished = false;
    /**
     * Holds the handler's title; getDownloadKey turns it into the key that names both the download
     * and the cached file.
     */
    String videoId;
    ShareHandler shareHelper; //析出 社交中的shareHandler，用以后续shareToWhatsApp时，直接调用即可
    protected String videoUrl; //分享链接

    private ShareVideoChooseDialog shareDialog; //是否分享得分享弹窗
    /**
     * Null until the download service connects. Because it is held weakly, each use also checks
     * get() for null.
     */
    WeakReference<VideoSourceController> videoServiceRef; //弱引用住


    @Override
    public boolean canShare(IShareSummary summary) {
        return ShareSettings.getInstance().shareDirectGuide.getValue().share_video_direct && summary.isVideo();
    }

    @Override
    public boolean shouldIntercept(IShareSummary summary) {
        return false;
    }

    @Override
    public boolean isShareEnabled() {
        return ShareSettings.getInstance().shareDirectGuide.getValue().share_gif_direct;
    }

    @Override
    public void onChannelSelected(String channel) {

    }

    /**
     * Downloads the image and puts a URI from AppFileProvider into the intent as EXTRA_STREAM
     * before reporting success. If no URI can be made, failure is reported but the listener is not
     * cleared.
     */
    @Override
    public void dispatchShare(final ShareResultListener resultListener, final Intent intent,
                                final String imageUrl, final Activity activity, IShareSummary share, final ShareHandler handler,
                                ShareStateListener shareEvents, final String mActivityName) {
        shareCallback = resultListener;

        shareHelper = handler;

        ImageDownloadHelper.from(activity).downloadImage(activity, imageUrl, new ImageDownloadListener.NoOpImageDownloadListener(){
            @Override
            public void onFailure(String uri, Throwable e) {
                shareCallback.onShareComplete(false, intent, "whatsApp: ShareImage download File fail " + e.getMessage());
                shareCallback = null;
            }

            @Override
            public void onSuccess( File result) {
                Uri uri = AppFileProvider.Companion.getUriForFile(activity, result);
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    if (shareCallback != null) {
                        shareCallback.onShareComplete(true, intent, "whatsApp: ShareImage download File success");
                        shareCallback = null;
                    }
                } else {
                    shareCallback.onShareComplete(false, intent, "fileProvider: get uri for file fail");
                }
            }

        }, true);
    }

    @Override
    public void launchShare(Intent intent, IShareSummary share, Activity activity
            , ShareHandler shareHandler, String activity_name) {
         // Only hands the intent to the share handler; the summary and activity are not used.
         shareHandler.handleNewIntent(intent);
    }

    @Override
    public void launchShareWithFlag(final Intent intent, final IShareSummary share, final Activity activity, boolean w, final ShareStateListener shareEvents,
                                    ShareResultListener shareResultListener, final ShareHandler shareHelper, String activity_name) {
        // videoId and videoUrl are set before the dialog callbacks run, because those callbacks
        // feed them into the download key and the download.
        videoId = shareHelper.title;
        videoUrl = share.getVideoUrl();
        this.shareHelper = shareHelper;

        // Runs when the progress dialog closes. It always finishes the activity. If the download
        // had not completed, it also reports a cancel and asks the connected service to cancel the
        // download keyed by videoId, swallowing any lookup error.
        ShareDialog2.DismissListener dismiss = new ShareDialog2.DismissListener() {
            @Override
            public void onDismiss() {
                finishActivity(activity);
                if (!downloadFinished) {
                    shareEvents.onShareCancel(share);
                    // 取消下载视频
                    if (videoServiceRef != null && videoServiceRef.get() != null) {
                        try {
                            String key = ServiceManager.getService(ShareDownloadProxy.class).getDownloadKey(videoId);
                            videoServiceRef.get().cancelDownload(key);
                        } catch (Exception e){
                    }
                }
                }
            }
        };

        ShareVideoChooseDialog.ShareVideoChooseListener listener = new ShareVideoChooseDialog.ShareVideoChooseListener() {


            // Set once the user picks link or video, so onDismiss does not report a cancel
            // afterwards. Share choice values: 1 link, 0 video, 2 cancel.
            boolean handled = false;
            @Override
            public void onShareLink() {
                handled = true;
                share.setShareChoice(1);
                shareEvents.onShareStart(share);
                intent.setType("text/*");
                shareHelper.handleNewIntent(intent);
            }

            @Override
            public void onShareVideo(boolean isVideo) {
                handled = true;
                share.setShareChoice(0);

                // isVideo false shows the share_downloading_video_dialog text and true shows the
                // gif text; the fallback call further down passes true.
                String msg = !isVideo ? activity.getResources().getString(R.string.share_downloading_video_dialog)
                                : activity.getResources().getString(R.string.share_downloading_gif_dialog);
                VideoDownloadDialog.Builder builder = new VideoDownloadDialog.Builder().setText(msg)
                        .setContext(activity).setTheme(R.style.share_video_choose_dialog_theme).setDismissListener(dismiss);

                progressDialog = builder.build();
                progressDialog.show();
               // prepare repeats the direct share attempt made below; release reports a missing
               // download URL, shows a failure toast and finishes the activity.
               // fetchVideoDownloadUrl calls these from its ThreadPoolHelper task, or calls
               // release directly when the logo name is null.
               ShareLifecycle lifeFeed = new ShareLifecycle() {
                   @Override
                   public void prepare() {
                       shareEvents.onShareStart(share);
                       int result = tryShareVideo(activity, share);
                       if(result == 1 ){
                           try{
                               String fileName = ServiceManager.getService(ShareDownloadProxy.class).getDownloadKey(videoId);
                               shareToWhatsApp(fileName);
                           } catch (Exception e) {
                           }
                       }
                   }
                   @Override
                   public void release() {
                       shareEvents.onShareError(share, new ShareException(share.getChannel(), ShareException.NO_VIDEO_SHARE_DOWNLOAD_URL, "don't have share video download url"));
                       ToastUtils.show(R.string.share_failed, Toast.LENGTH_LONG);
                       finishActivity(activity);
                   }
               };

                // With no video URL, the URL is fetched first using the configured logo name;
                // otherwise the share is tried at once. Result 1 (the proxy handled a cached
                // video) also sends the file named by the download key. Result 2 leaves the send
                // to the progress event handler.
                if (TextUtils.isEmpty(videoUrl)) {
                    AppSettings.ShareDirectGuide guide = ShareSettings.getInstance().shareDirectGuide.getValue();
                    fetchVideoDownloadUrl(share, guide.share_video_direct_logo_name, lifeFeed);
                } else {
                    shareEvents.onShareStart(share);
                    int result = tryShareVideo(activity, share);
                    if (result == 1) {
                        try {
                            String fileName = ServiceManager.getService(ShareDownloadProxy.class).getDownloadKey(videoId);
                            shareToWhatsApp(fileName);
                        } catch (Exception e) {

                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                if (!handled) {
                    share.setShareChoice(2);
                    shareEvents.onShareCancel(share);
                    finishActivity(activity);
                }
            }
        };

        shareDialog = (ShareVideoChooseDialog) new ShareVideoChooseDialog
                .ShareVideoChooseDialogBuilder().setTheme(R.style.share_video_choose_dialog_theme)
                .setContext(activity)
                .setDismissListener(listener)
                .build();
        // If the handler allows the choice, the link-or-video dialog is shown; otherwise the video
        // path runs directly with isVideo true.
        if (shareHelper.canShare(share)) {
            shareDialog.show();
        } else {
            listener.onShareVideo(true);
        }
    }

    @Override
    public void launchShareWithCallback(Intent intent, IShareSummary share, Activity activity, ShareStateListener shareEvent
            , ShareResultListener resultListener, ShareHandler shareHelper, String activity_name) {


    }

    /**
     * Type 1 registers for EventBus progress events if not already registered, type 2 unregisters,
     * and other values do nothing.
     */
    @Override
    public void notifyResult(int targetType) {
        if (targetType == 1) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else if (targetType == 2) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for each progress event and expects progressDialog to exist, so
     * events should arrive only after onShareVideo. When loaded bytes equal total bytes, the file
     * named by the event key is sent and downloadFinished is set. For example, 500 of 500 sends,
     * while 499 of 500 only updates the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadUpdateProgressEvent(PreloadProgress event) {
        progressDialog.setMaxProgress(event.totalBytes);
        progressDialog.setProgress(event.loadedBytes);

        if (event.loadedBytes == event.totalBytes) {
            shareToWhatsApp(event.key);
            downloadFinished = true;
        }
    }


    // 视频下载完成，或者已经下过了，本地又缓存，就执行分享
    // 1 分享成功；2 需要下载并分享
    protected int tryShareVideo(Activity activity, IShareSummary summary) {
        // Computes the download key from videoId, leaving it empty if the lookup fails, and
        // returns 1 if the download proxy reports the cached video shared. Otherwise it returns 2
        // after starting a download. On first use it binds the service, whose connection callback
        // starts the download; when already connected it calls startDownload directly. If the
        // reference exists but was cleared, nothing starts.
        String origin = "";
        try {
            origin = ServiceManager.getService(ShareDownloadProxy.class).getDownloadKey(videoId);
        } catch (Exception e){

        }
        try {
            if (ServiceManager.getService(ShareDownloadProxy.class).tryShareVideo(origin, activity)) {
                return 1;
            }
        } catch (Exception e){

        }
        if (videoServiceRef == null) {
            try {
                ServiceManager.getService(VideoCommonService.class).bindDownloadService(activity, serviceConnection, VideoCommonService.DownloadServiceType.DEFAULT_DOWNLOAD_HELPER);
            } catch (Exception e) {
                ThrowableReporter.reportIgnored(e);
            }
        } else if (videoServiceRef.get() != null) {
            // 已经建立了service的连接
            videoServiceRef.get().startDownload(origin, videoUrl, VideoCoreModel.Position.WhatsAppShare, shareHelper.statLogger);
        }
        return 2;
    }
    /**
     * A null logo name calls release at once on the calling thread. Otherwise a ThreadPoolHelper
     * task fetches the download URL with the logo name and retry argument 1 and stores it in
     * videoUrl. It then calls release if videoUrl is null, or prepare if not. A fetch exception is
     * printed and leaves the previous videoUrl in place for that null check.
     */
    protected void fetchVideoDownloadUrl(IShareSummary summary,
                                         final String logoName,
                                         final ShareLifecycle lifecycle) {
        if (logoName == null) {
            lifecycle.release();
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    videoUrl = ServiceManager.getServiceOrNull(NetClient.class).fetchByUrlWithRetry(summary.getVideoUrl(), logoName, 1);
                } catch (Exception e){
                    e.printStackTrace();
                }
                if (videoUrl == null) {
                    lifecycle.release();
                    return;
                }
                lifecycle.prepare();
            }
        };
        new ThreadPoolHelper(runnable,"get_share_video_download_url", true).start();
    }

    void finishActivity(Activity activity) {
        if (activity != null)
            activity.finish();
    }
    protected void shareToWhatsApp(String videoName) {
        File file = new File(CacheDirs.getCacheDirectory(ArticleApplication.getInstance(), true), videoName);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.whatsapp");


        Uri uri = AppFileProvider.Companion.getUriForFile(ArticleApplication.getInstance(), file);

        intent.putExtra(Intent.EXTRA_TEXT, shareHelper.body);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        shareHelper.handleIntentCode(intent, 1);
    }
    /**
     * On connect, stores the binder's player controller weakly and starts the download with the
     * key from videoId and the current videoUrl; a failed key lookup passes a null key. Disconnect
     * does nothing, so the old reference is kept.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {

            videoServiceRef = new WeakReference<VideoSourceController>(((VideoBinder)iBinder).getPlayer());

            String key = null;
            try {
                key = ServiceManager.getService(ShareDownloadProxy.class).getDownloadKey(videoId);
            } catch (Exception e) {

            }

            if (videoServiceRef.get() != null) {
                videoServiceRef.get().startDownload(key, videoUrl, VideoCoreModel.Position.WhatsAppShare, shareHelper.statLogger);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };
}
