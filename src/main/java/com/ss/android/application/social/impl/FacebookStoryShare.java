/*
 * Downloads the share image and, once it is on disk, puts its file URI into the intent under
 * interactive_asset_uri and grants the package named in the call read access before reporting
 * success. The listener is kept in a field so the success path reports at most once per dispatch.
 * Failure reports through the captured resultListener parameter instead, with the exception
 * message appended.
 */
package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.application.article.share.channel.ShareDispatcher;
import com.ss.android.application.article.share.channel.ShareResultListener;
import com.ss.android.framework.image.manager.ImageDownloadHelper;
import com.ss.android.framework.image.service.ImageDownloadListener;
import com.ss.android.share.IShareSummary;

import java.io.File;

public class FacebookStoryShare implements ShareDispatcher {

    /**
     * Set on each dispatch and cleared after the success report, so a repeated onSuccess does
     * nothing.
     */
    ShareResultListener callback;

    @Override
    public void dispatch(final ShareResultListener resultListener, final Intent intent, final String imageUrl, final Activity activity, IShareSummary share) {
        callback = resultListener;
        ImageDownloadHelper.from(activity).downloadImage(activity, imageUrl, new ImageDownloadListener.NoOpImageDownloadListener(){

            @Override
            public void onFailure(String uri, Throwable e) {
                resultListener.onShareComplete(false, intent, "facebookStory: downloadFile fail" + e.getMessage());
            }
            @Override
            public void onSuccess(File result) {
                intent.putExtra("interactive_asset_uri",  Uri.fromFile(result));
                activity.grantUriPermission("com.facebook.android",  Uri.fromFile(result), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if(callback != null){
                    callback.onShareComplete(true, intent, "facebookStory: downloadFile success");
                    callback = null;
                }

            }

        }, true);
    }

}
