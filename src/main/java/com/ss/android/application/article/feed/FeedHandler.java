package com.ss.android.application.article.feed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler given to ArticleQueryThread: message 10 (success) or 11 (failure), with the
 * query as obj, goes to the callback while it is still alive.
 */
public class FeedHandler extends Handler {
    public static final int MSG_QUERY_SUCCESS = 10;
    public static final int MSG_QUERY_FAILURE = 11;

    private final WeakReference<ArticleListCallback> callback;

    public FeedHandler(ArticleListCallback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        ArticleListCallback target = callback.get();
        if (target == null) {
            return;
        }
        if (msg.what == MSG_QUERY_SUCCESS || msg.what == MSG_QUERY_FAILURE) {
            target.onArticleListReceived(msg.what == MSG_QUERY_SUCCESS, (ArticleQuery) msg.obj);
        }
    }
}
