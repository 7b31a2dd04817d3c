package com.ss.android.application.article.video.resolver;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.video.NetworkRequester;
import com.ss.android.application.article.video.control.UrlProvider;
import com.ss.android.network.threadpool.ThreadPools2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Finds the playable url of a video that is only known by its page (a leech video): the page of
 * the video's referer config is fetched and its rules applied (NetworkRequester.parseResponse).
 * The work runs on the io scheduler; an article without a video, or a page whose rules find no
 * url, ends in onError.
 */
public class VideoUrlResolver implements UrlProvider {
    private static final VideoUrlResolver INSTANCE = new VideoUrlResolver();

    public static VideoUrlResolver getInstance() {
        return INSTANCE;
    }

    public static VideoUrlResolver newResolver() {
        return new VideoUrlResolver();
    }

    /** The url, delivered on the main thread for the player. */
    public Observable<String> resolve(Article article) {
        return resolveForPreload(article).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> loadUrl(Article item) {
        return resolve(item);
    }

    /** The url, delivered on the io scheduler for the preloader. */
    public Observable<String> resolveForPreload(final Article article) {
        return Observable.fromCallable(() -> {
            if (article == null || article.mVideo == null) {
                throw new IllegalArgumentException("no video to resolve");
            }
            try {
                return ServiceManager.getService(NetworkRequester.class).parseResponse(article.mVideo.refer);
            } catch (Exception e) {
                throw e;
            } catch (Throwable t) {
                throw new Exception(t);
            }
        }).subscribeOn(ThreadPools2.getIoScheduler());
    }
}
