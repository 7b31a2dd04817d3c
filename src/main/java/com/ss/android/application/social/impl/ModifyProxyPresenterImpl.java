package com.ss.android.application.social.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.bytedance.common.utility.Logger;
import com.ss.android.application.article.share.ShareHandler;
import com.ss.android.application.article.share.channel.ShareResultListener;
import com.ss.android.application.social.CacheDirs;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareStateListener;
import com.ss.android.utils.file.AppFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The share handler of one-link mode. Every share goes out as the one-link text; nothing is
 * downloaded, so videos and GIFs are sent as links. An image share carries the app icon given to
 * the constructor, saved once as a PNG in the share cache directory.
 */
public class ModifyProxyPresenterImpl implements com.ss.android.application.article.share.channel.ShareHandler {
    private static final String TAG = "OneLinkShareHandler";
    /** Used when the icon drawable has no size of its own (a shape without a size). */
    private static final int DEFAULT_ICON_SIZE = 192;

    private final int iconResId;

    public ModifyProxyPresenterImpl(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public boolean canShare(IShareSummary summary) {
        // No video download in one-link mode: a video is shared as its link.
        return false;
    }

    @Override
    public boolean shouldIntercept(IShareSummary summary) {
        // The icon is written to the app's own cache, which needs no storage permission.
        return false;
    }

    @Override
    public boolean isShareEnabled() {
        return true;
    }

    @Override
    public void onChannelSelected(String channel) {
        Logger.d(TAG, "share failed: " + channel);
    }

    @Override
    public void notifyResult(int resultCode) {
        // Nothing is downloaded in one-link mode, so there are no progress events to follow or drop.
    }

    @Override
    public void dispatchShare(ShareResultListener resultListener, Intent intent, String imageUrl,
                              Activity activity, IShareSummary summary, ShareHandler handler,
                              ShareStateListener callback, String screenOrientation) {
        Uri uri = null;
        try {
            File icon = writeIcon(activity);
            if (icon != null) {
                uri = AppFileProvider.Companion.getUriForFile(activity, icon);
            }
        } catch (Exception e) {
            Logger.d(TAG, "icon file: " + e.getMessage());
        }
        if (uri == null) {
            resultListener.onShareComplete(false, intent, "oneLink: icon file fail");
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        resultListener.onShareComplete(true, intent, "oneLink: icon file success");
    }

    @Override
    public void launchShare(Intent intent, IShareSummary summary, Activity activity,
                            ShareHandler handler, String screenOrientation) {
        handler.handleNewIntent(intent);
    }

    @Override
    public void launchShareWithFlag(Intent intent, IShareSummary summary, Activity activity,
                                    boolean shareStory, ShareStateListener callback,
                                    ShareResultListener resultListener, ShareHandler handler,
                                    String screenOrientation) {
        shareAsLink(intent, summary, callback, handler);
    }

    @Override
    public void launchShareWithCallback(Intent intent, IShareSummary summary, Activity activity,
                                        ShareStateListener callback, ShareResultListener resultListener,
                                        ShareHandler handler, String screenOrientation) {
        shareAsLink(intent, summary, callback, handler);
    }

    /** Share choice 1 is the link, as in the direct video share's chooser. */
    private void shareAsLink(Intent intent, IShareSummary summary, ShareStateListener callback,
                             ShareHandler handler) {
        summary.setShareChoice(1);
        if (callback != null) {
            callback.onShareStart(summary);
        }
        intent.setType("text/*");
        handler.handleNewIntent(intent);
    }

    /** The icon's PNG in the share cache directory, written on first use; null without a drawable. */
    File writeIcon(Context context) throws Exception {
        File file = new File(CacheDirs.getCacheDirectory(context, false), "share_icon_" + iconResId + ".png");
        if (file.exists() && file.length() > 0) {
            return file;
        }
        Drawable drawable = ContextCompat.getDrawable(context, iconResId);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
