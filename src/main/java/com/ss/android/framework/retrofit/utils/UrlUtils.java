/*
 * Holds two static URL checks. isSameHostAndPath compares only host and path. isExcludedUrl runs a
 * URL through a fixed series of checks from app services and simple substring tests, returning
 * false as soon as one claims it and true only when none does.
 */
package com.ss.android.framework.retrofit.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.antifraud.AntiFraudManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.JsonUrlInterceptor;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.application.share.stub.ShareUrlChecker;
import com.ss.android.application.social.account.delegate.network.NetworkHelper;
import com.ss.android.buzz.block.BuzzBlockManager;
import com.ss.android.buzz.login.ILoginManager;

public class UrlUtils {
    public static boolean isSameHostAndPath(Uri a, Uri b) {
        return a.getHost().equals(b.getHost()) && a.getPath().equals(b.getPath());
    }

    public static boolean isExcludedUrl(String url) {
        // Empty or null URLs are never excluded.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (ServiceManager.getServiceOrNull(AppStateManager.class).isSupported(url)) {
            return false;
        }
        if (AntiFraudManager.INSTANCE.isCollectionUrl(url)) {
            return false;
        }
        if (ServiceManager.getServiceOrNull(PushService.class).isPushSdkUrl(url)) {
            return false;
        }
        if (ShareManager.isShortUrlCreate(url)) {
            return false;
        }
        // Any exception from looking up the share checker or from its check is ignored, and the
        // remaining checks still run.
        try {
            if (ServiceManager.getService(ShareUrlChecker.class).isBlockedUrl(url)) {
                return false;
            }
        } catch (Exception e) {
        }
        if (ServiceManager.getServiceOrNull(JsonUrlInterceptor.class).interceptUrl(url)) {
            return false;
        }
        // This service may be absent; then the pending-request check is skipped.
        ILoginManager eservice = ServiceManager.getServiceOrNull(ILoginManager.class);
        if (eservice != null && eservice.isRequestPending(url)) {
            return false;
        }
        if (BuzzBlockManager.INSTANCE.isUrlRequested(url)) {
            return false;
        }
        // A plain substring test, so the text matches anywhere in the URL, query included.
        if (url.contains("block/block")) {
            return false;
        }
        // isFeedbackUrl is true for every path but the feedback post path, so the post URL is
        // claimed here.
        if (!FeedbackServiceLocator.getFeedbackConfigService().isFeedbackUrl(url)) {
            return false;
        }
        if (NetworkHelper.getInstance().isAccountApiUrl(url)) {
            return false;
        }
        if (NetworkHelper.getInstance().isAccountAuthUrl(url)) {
            return false;
        }
        if (NetworkHelper.getInstance().isAccountBindUrl(url)) {
            return false;
        }
        if (url.contains("https://im-api.example/")) {
            return false;
        }
        if (NetworkHelper.getInstance().isAccountProfileUrl(url)) {
            return false;
        }
        if (NetworkHelper.getInstance().isAccountTokenUrl(url)) {
            return false;
        }
        // Example: a URL that no service claims, contains neither fixed substring and is a
        // feedback URL reaches here and is excluded.
        return true;
    }
}
