package com.ss.android.application.article.video.control;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.download.PreloadResult;
import com.ss.android.buzz.video.VideoCoreModel;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Supplies the video source: URL, bound article and download start, with progress sent to
 * registered listeners.
 */
public interface VideoSourceController {
    void setDownloadListener(VideoDownloadListener videoDownloadListener);

    /**
     * Pass the same instance given to setDownloadListener.
     */
    void removeDownloadListener(VideoDownloadListener videoDownloadListener);

    void setVideoUrl(String videoUrl);

    void setKeyUrlListener(KeyUrlListener listener);

    void bindArticle(Article article);

    void startDownload(String taskId, String groupId, VideoCoreModel.Position position, EventParamHelper eventParamHelper);

    public interface VideoDownloadListener {
        /**
         * isPreload separates preload progress from other download progress for the same videoId.
         */
        void onDownloadProgress(boolean isPreload, String videoId, int percent, int cacheSize);

        void onPreloadResult(PreloadResult result);
    }
}
