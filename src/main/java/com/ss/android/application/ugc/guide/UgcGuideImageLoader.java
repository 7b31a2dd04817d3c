/*
 * Shows a UGC guide image in an SSImageView, using a lazily created process-wide singleton bound
 * to BaseApplication's context. loadGuideImage uses the downloader's cached file when it exists
 * and otherwise downloads it first. Either way, showGuideImage does the display, toggles
 * visibility and notifies the listener. A failed download hides the view and never calls the
 * listener.
 */
package com.ss.android.application.ugc.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadListener;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.uilib.base.SSImageView;

import java.io.File;

public class UgcGuideImageLoader {

    private static UgcGuideImageLoader instance;
    private Context context;

    public static UgcGuideImageLoader getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (UgcGuideImageLoader.class) {
                if (instance == null) {
                    instance = new UgcGuideImageLoader(
                            BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private UgcGuideImageLoader(Context context) {
        this.context = context;
    }

    public void loadGuideImage (String imageUrl, final SSImageView imageView, final OnGuideShownListener listener) {
        File file = ImageDownloadHelper.from(context)
                .getFile(imageUrl);
        // A cached file is shown straight away on the calling thread; only the download path waits
        // for a callback.
        if (file != null && file.exists()) {
            showGuideImage(file, imageView, listener);

        } else {
            // The downloader gets an activity only when the stored context is one; otherwise it
            // gets null.
            Activity activity = context instanceof Activity?(Activity)context:null;
            ImageDownloadHelper.from(context)
                    .downloadImage(activity, imageUrl,
                            new ImageDownloadListener.NoOpImageDownloadListener() {

                                private void showImage(File file, SSImageView view, OnGuideShownListener listener) {
                                    showGuideImage(file, view, listener);
                                }

                                @Override
                                public void onSuccess(final File file) {
                                    // post runs the display on the view's UI thread, since the
                                    // download callback may arrive on another thread.
                                    imageView.post(() ->
                                            showImage(file, imageView, listener)
                                    );
                                }

                                @Override
                                public void onFailure(String url, Throwable e) {
                                    Log.d("UGCTest", "loadUgcGuideImage onError");
                                    // On failure the view is hidden but the listener is not
                                    // called, so callers waiting on onComplete get nothing in this
                                    // case.
                                    imageView.post(() -> hideView(imageView));
                                }

                                private void hideView(SSImageView view) {
                                    view.setVisibility(View.GONE);
                                }
                            }, false);
        }
    }

    /**
     * The listener is told true when the image loads and told true again when the load
     * fails.
     */
    void showGuideImage(File file, final SSImageView imageView, final OnGuideShownListener listener) {
        // A default placeholder drawable is set before loading. Only onLoadSuccess and
        // onLoadFailed act, each setting visibility before calling the listener.
        imageView.placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage)).withCallback(new
                 DrawableCallback() {
                     @Override
                     public void onLoadSuccess(Drawable drawable, boolean isPreview, ImageRequestInfo request) {
                         imageView.setVisibility(View.VISIBLE);
                         listener.onComplete(true);
                     }

                     @Override
                     public void onPlaceholder(Drawable placeHolder) {
                     }

                     @Override
                     public void onLoadFailed(boolean cancelled, ImageRequestInfo request) {
                         Log.d("UGCTest", "showVideoBubble onRelease");
                         // A failed load hides the view, and
                         // still reports true.
                         imageView.setVisibility(View.GONE);
                         listener.onComplete(true);
                     }
         }).loadFile(file);
    }
}
