/*
 * Contract for video downloads keyed by a string, with listeners that receive progress and preload
 * results. Implementations write the six abstract methods. The default methods give callers other
 * names for them and add nothing of their own.
 */
package com.ss.android.application.article.video.control;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.download.PreloadResult;
import com.ss.android.buzz.video.VideoCoreModel;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public interface VideoSourceController {
    void addListener(VideoDownloadListener videoDownloadListener);

    void removeListener(VideoDownloadListener videoDownloadListener);

    void cancelDownload(String key);

    void setDownloader(KeyUrlListener downloader);

    void downloadArticleVideo(Article article);

    void startVideoDownload(String key, String url, VideoCoreModel.Position position, EventParamHelper eventParamHelper);

    // The names that callers use for the members above.
    default void addCallback(VideoDownloadListener listener) {
        addListener(listener);
    }

    default void removeCallback(VideoDownloadListener listener) {
        removeListener(listener);
    }

    default void setKeyUrlListener(KeyUrlListener listener) {
        setDownloader(listener);
    }

    /**
     * bindArticle, setArticle and download all forward to downloadArticleVideo, so overriding that
     * one method changes all three.
     */
    default void bindArticle(Article article) {
        downloadArticleVideo(article);
    }

    default void setArticle(Article article) {
        downloadArticleVideo(article);
    }

    default void download(Article article) {
        downloadArticleVideo(article);
    }

    /**
     * Forwards all four arguments unchanged to startVideoDownload.
     */
    default void startDownload(String key, String url, VideoCoreModel.Position position, EventParamHelper eventParamHelper) {
        startVideoDownload(key, url, position, eventParamHelper);
    }

    /**
     * Registered through addListener or its alias addCallback.
     */
    public interface VideoDownloadListener {
        void onDownloadProgress(boolean isPreload, String videoId, int percent, int cacheSize);

        void onPreloadResult(PreloadResult result);
    }
}
