/*
 * Base class for per-channel share handlers that ShareProxyActivity creates and drives. doShare is
 * the entry point. It signals a start to an optional ShareCallback service and sends result 1 to
 * ShareManager. It then shows the share dialog. After that it either calls the subclass's
 * startShare directly, or, when the channel is enabled, runs ShareIntentLauncher first and calls
 * startShare from its completion or error callback, finishing the activity when startShare returns
 * false. reset sends result 2 to ShareManager, and the lazily created stat logger is state each
 * handler instance carries for its subclass.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.share.channel.ShareAvailability;
import com.ss.android.application.article.share.channel.ShareDialogLauncher;
import com.ss.android.application.article.share.channel.ShareIntentLauncher;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareStateListener;

public abstract class ShareHandler {
    public boolean pendingFlag;

    public String title;
    public String body;
    public String extraText;
    // Share 相关参数；
    String systemChannel = "system";
    String lineChannel = "line";
    String facebookChannel = "facebook";
    String twitterChannel = "twitter";
    String messengerChannel = "messenger";
    String whatsappChannel = "whatsapp";
    String messageChannel = "message";
    String emailChannel = "email";
    /**
     * May be null. getStatLogger creates a default on first read, and ShareProxyActivity can set
     * it back to null.
     */
    public EventParamHelper statLogger;

    /**
     * ShareProxyActivity forwards every activity result here, so subclasses must filter by their
     * own request code.
     */
    abstract void onActivityResult(Activity activity, IShareSummary shareArticle, ShareStateListener callback,
                                   int requestCode, int resultCode, Intent data);

    /**
     * Default rule: sharing is allowed unless the summary flags it as disabled. A null summary
     * throws NullPointerException.
     */
    public boolean canShare(IShareSummary moveInfo) {
        return !moveInfo.isShareDisabled();
    }

    public void setStatLogger(EventParamHelper logger) {
        this.statLogger = logger;
    }

    public void handleNewIntent(Intent intent) {
        // do nothing
    }

    public void handleIntentCode(Intent intent, int code) {
        // do nothing
    }

    public void handleIntentString(Intent intent, String code) {
        // do nothing
    }

    /**
     * Returns false only when the channel is not enabled and startShare returns false. The
     * launcher path and any caught exception both return true, so the caller keeps the activity
     * open and the launcher callbacks decide whether to finish it.
     */
    boolean doShare(Activity activity, IShareSummary moveInfo, ShareStateListener callback) {
        ShareCallback callback2 = ServiceManager.getServiceOrNull(ShareCallback.class);
        if (callback2 != null) {
            callback2.start();
        }
        // Paired with the notifyResult(2) in reset, which ShareProxyActivity calls from onDestroy.
        ShareManager.getInstance().notifyResult(1);
        try {
            ServiceManager.getService(ShareDialogLauncher.class)
                    .show(activity, moveInfo);
            if (isChannelEnabled()) {
                ServiceManager.getService(ShareIntentLauncher.class)
                        .launch(activity, moveInfo.getShareUrl(),
                                new com.ss.android.application.article.share.channel.ShareCallback() {
                                    @Override
                                    public void onComplete() {
                                        if (!startShare(activity, moveInfo, callback)) {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onError(String message) {
                                        // On error, applyText makes the launcher's message the new
                                        // share URL before sharing proceeds. SystemShareHandler's
                                        // override also rebuilds the share text from that URL.
                                        applyText(activity, moveInfo, message);
                                        if (!startShare(activity, moveInfo, callback)) {
                                            activity.finish();
                                        }
                                    }
                                }, ShareAvailability.canShare(moveInfo));
            } else {
                return startShare(activity, moveInfo, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected boolean isChannelEnabled() {
        return ShareManager.getInstance().isChannelEnabled();
    }

    /**
     * null means no channel name. SystemShareHandler overrides this to return "system".
     */
    protected String getChannelName() {
        return null;
    }

    abstract boolean startShare(Activity activity, IShareSummary moveInfo,
                                ShareStateListener callback);

    public void reset() {
        ShareManager.getInstance().notifyResult(2);
    }

    /**
     * Created lazily with this class's simple name, so callers get a logger even after
     * setStatLogger(null).
     */
    public EventParamHelper getStatLogger() {
        if (this.statLogger == null) {
            this.statLogger = new EventParamHelper(ShareHandler.class.getSimpleName());
        }
        return statLogger;
    }

    public abstract void fillShareText(Context context, ShareArticle shareArticle, IShareSummary moveInfo);

    /**
     * ShareProxyActivity calls this on every resume. The base version does nothing and returns
     * false.
     */
    public boolean shareDirect(Activity activity, IShareSummary moveInfo, ShareStateListener callback) {
        return false;
    }

    /**
     * Stores the message as the share URL. Overrides call super to keep this step.
     */
    protected void applyText(Activity activity, IShareSummary moveInfo, String message) {
        moveInfo.setShareUrl(message);
    }
}
