/*
 * Shares summaries to WhatsApp through intents aimed at the com.whatsapp package. startShare
 * stores the listener, summary and a weak activity reference, picks a MIME type and share mode,
 * then asks the ShareIntentLauncher service to process the share URL. It continues in doShare,
 * which builds the text, checks that an app can handle the intent, and launches either directly or
 * after a storage permission request. A ready intent is posted to the handler, which starts it
 * with request code 333 and may show a login guide; onActivityResult reports the result for that
 * code. Failures report an error and finish the activity.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.article.share.channel.ShareCallback;
import com.ss.android.application.article.share.channel.ShareIntentLauncher;
import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.application.article.share.channel.ShareResultListener;
import com.ss.android.application.article.share.channel.ShareSummaryChecks;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareExceptionType;
import com.ss.android.share.ShareStateListener;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WhatsAppShareHandler extends ShareActivityAction implements ShareResultListener {
    public static final String TAG = "WhatsAppShareHandler";

    /**
     * Login guide dialog shown by the handler after the share intent starts; onActivityResult uses
     * whether it is still showing to decide how to treat a 333 result.
     */
    ShareDialog2 loginHandle;
    /**
     * Weak so pending callbacks and handler messages don't keep the activity alive; set by
     * startShare, which must run before finishActivity is called.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * Listener and summary from the latest startShare call, read later by the handler when it
     * starts the share intent.
     */
    ShareStateListener shareListener;
    IShareSummary shareSummary;

    @Override
    protected String getChannelName() {
        return "whatsapp";
    }

    @Override
    public boolean startShare(final Activity activity, IShareSummary shareSummary,
                              final ShareStateListener shareListener) {
        // Stored before any branch so the handler and finishActivity see this share's state.
        this.shareListener = shareListener;
        this.shareSummary = shareSummary;
        this.activityRef = new WeakReference<>(activity);
        // Content type 2 shares an APK stream directly, skipping text building, the URL launcher
        // and the permission flow; the intent is queued on the handler with reason apk.
        if (shareSummary.getContentType() == 2) {
            if (shareListener != null) {
                shareListener.onShareStart(shareSummary);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/*");
            intent.setPackage("com.whatsapp");

            // share apk
            intent.putExtra(Intent.EXTRA_STREAM, shareSummary.getApkUri());
            try {
                this.handleIntentString(intent, "apk");
            } catch (Exception e) {
                // Failures on the APK path are reported as the app not being installed.
                if (shareListener != null) {
                    shareListener.onShareError(shareSummary, new ShareException(
                            shareSummary.getChannel(),
                            ShareException.APP_NOT_INSTALL,
                            "NO APP HANDLE SHARE INTENT"));
                }
                return false;
            }
            return true;
        }
        pendingFlag = false;
        extraText = shareSummary.getExtraText();
        title = shareSummary.getShareTitle();
        String type = "image/*";
        if (shareSummary.isVideo()) {
            if (isVideoShare(shareSummary)) {
                type = "video/*";
            } else {
                type = "text/*";
            }
        } else if (!shareSummary.hasLocalVideo()) {
            if (TextUtils.equals(shareSummary.getImageUrl(), "NO_IMAGE_URL") && !shareSummary.hasLocalImage()
                    || ShareSummaryChecks.isGifImage(shareSummary)) {
                if (shareSummary.getContentType() != 5) {
                    type = "text/*";
                }
            } else if (!ShareManager.getInstance().isShareEnabled()) {
                type = "text/*";
            }
        } else {
            type = "video/*";
        }
        // Share mode 1 marks text and 0 media: text gives 1, image gives 0, and video gives 0 only
        // when isVideoShare holds, so a local video that can't be shared goes with mode 1.
        if (!type.equals("video/*")) {
            shareSummary.setShareMode((type.equals("text/*") ? 1 : 0));
        } else {
            if (isVideoShare(shareSummary)) {
                shareSummary.setShareMode(0);
            } else {
                shareSummary.setShareMode(1);
            }
        }
        // When ShareManager wants to intercept the summary, intercept mode 1 is set before the
        // intent is built.
        boolean needPermission = needsStoragePermission(shareSummary);
        if (needPermission) {
            shareSummary.setInterceptMode(1);
        }
        final Intent intent = createIntent(shareSummary);
        intent.setType(type);
        // Computed once here and captured, with the type and intent, by both launcher callbacks.
        final boolean isMediaShare = needsMediaShare(shareSummary);
        // Holds transformUrl's result, a question mark, then the URL params, trimmed; for u and
        // params a=1 this is u?a=1.
        final String packageName =
                (ShareManager.getInstance().transformUrl(shareSummary.getShareUrl()) + "?"
                        + shareSummary.getUrlParams()).trim();
        try {
            final String finalType = type;
            // Both launcher outcomes continue in doShare; an error passes its message as the last
            // argument and completion passes null. Exceptions from getting or calling the service
            // are swallowed and true is still returned.
            ServiceManager.getService(ShareIntentLauncher.class).launch(activity, packageName,
                    new ShareCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            doShare(activity, shareSummary, intent, shareListener, isMediaShare, finalType,
                                    errorMsg);
                        }

                        @Override
                        public void onComplete() {
                            doShare(activity, shareSummary, intent, shareListener, isMediaShare, finalType, null);
                        }
                    }
            ,false);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Precedence groups this as shareable video, or local video, or local image, or a real image
     * URL while sharing is enabled, or GIF, or content type 5; any true term sends doShare down
     * the permission path.
     */
    protected boolean needsMediaShare(IShareSummary shareSummary) {
        return shareSummary.isVideo() && isVideoShare(shareSummary) ||
                shareSummary.hasLocalVideo() ||
                shareSummary.hasLocalImage() ||
                !TextUtils.equals(shareSummary.getImageUrl(), "NO_IMAGE_URL") &&
                        ShareManager.getInstance().isShareEnabled()
                || ShareSummaryChecks.isGifImage(shareSummary) || shareSummary.getContentType() == 5;
    }

    /**
     * Base intent for the non-APK path; startShare sets its MIME type and doShare adds the text.
     */
    protected Intent createIntent(IShareSummary shareSummary) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.whatsapp");
        return intent;
    }

    /**
     * Returning null means doShare attaches no data URI.
     */
    protected Uri getShareUri(IShareSummary shareSummary) {
        return null;
    }

    /**
     * Fills the text extra and summary fields, and reports start except for shareable video. It
     * aborts with APP_NOT_INSTALL when no activity resolves the intent. The last parameter becomes
     * the short URL and is passed to buildShareText.
     */
    public boolean doShare(final Activity activity, final IShareSummary shareSummary, final Intent intent,
                           final ShareStateListener shareListener, final boolean isMediaShare,
                           final String type, String packageName) {
        // build text
        String shareBody = buildShareText(activity, shareSummary, packageName);
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareSummary.setShareBody(shareBody);
        shareSummary.setShareText(shareBody);
        shareSummary.setShortUrl(packageName);
        //set uri
        if (getShareUri(shareSummary) != null) {
            intent.setData(getShareUri(shareSummary));
        }
        if (shareListener != null && !isVideoShare(shareSummary)) {
            shareListener.onShareStart(shareSummary);
        }
        // A query failure leaves the list null and is treated like having no matching app.
        List<ResolveInfo> activities = null;
        try {
            final PackageManager packageManager = activity.getPackageManager();
            activities = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
        }
        if (activities == null || activities.isEmpty()) {
            if (shareListener != null) {
                shareListener.onShareError(shareSummary, new ShareException(shareSummary.getChannel(),
                        ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
            finishActivity();
            return false;
        }
        // Plain text that isn't a GIF is launched at once without the permission request; a GIF in
        // text mode falls through to the branches below.
        if ("text/*".equals(type)) {
            if (!ShareSummaryChecks.isGifImageCompat(shareSummary)) {
                ShareManager.getInstance().launchShare(intent, shareSummary, activity, this, "default");
                return true;
            }
        }
        if (isMediaShare) {
            PermissionHelper.requestPermissionsWithDialog(activity, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (type.equals("image/*")) {
                        final String url = shareSummary.getImageUrl();
                        dispatchShare(intent, url, activity, shareSummary, shareListener);
                    } else if (type.equals("video/*")) {
                        if (isVideoShare(shareSummary)) {
                            ShareManager.getInstance().launchShareWithFlag(intent, shareSummary, activity,
                                    shareSummary.getShareFlag() != 0,
                                    shareListener, WhatsAppShareHandler.this, WhatsAppShareHandler.this, "default");
                        } else {
                            intent.setType("text/*");
                            ShareManager.getInstance().launchShare(intent, shareSummary, activity, WhatsAppShareHandler.this,
                                    "unable_video_share_and_download");
                        }
                    } else if (ShareSummaryChecks.isGifImage(shareSummary)) {
                        ShareManager.getInstance().launchShareWithCallback(intent, shareSummary, activity,
                                shareListener, WhatsAppShareHandler.this, WhatsAppShareHandler.this, "default");
                    }
                }

                @Override
                public void onDenied(List<String> list) {
                    if (shareListener != null) {
                        // The start event is sent here for shareable video because doShare skipped
                        // it, then a storage permission error follows.
                        if (isVideoShare(shareSummary)) {
                            shareListener.onShareStart(shareSummary);
                        }
                        shareListener.onShareError(shareSummary, new ShareException(shareSummary.getChannel(),
                                ShareExceptionType.FAIL_GET_STORAGE_PERMISSION));
                    }
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }, 5);
        } else {
            // No media is involved, so the share launches without asking for storage permission.
            ShareManager.getInstance().launchShare(intent, shareSummary, activity, WhatsAppShareHandler.this,
                    "do_not_need_storage_permission");
        }
        return true;
    }

    /**
     * Later rules override earlier ones: first the platform text from ShareManager, then the raw
     * content for types 3, 5, 10 and 11, then content, a line break and the URL for type 9. If the
     * result is still empty, the fallback is the bracketed more-video string followed by the URL;
     * the result is also kept in body.
     */
    protected String buildShareText(Activity activity, IShareSummary shareSummary, String packageName) {
        body = ShareManager.getInstance().getShareTextForPlatform(activity,
                shareSummary, packageName);
        if (shareSummary.getContentType() == 3 ||
                shareSummary.getContentType() == 10 ||
                shareSummary.getContentType() == 5 ||
                shareSummary.getContentType() == 11) {
            body = shareSummary.getContent();
        }
        if (shareSummary.getContentType() == 9) {
            body = shareSummary.getContent() + '\n' + shareSummary.getShareUrl();
        }
        if (TextUtils.isEmpty(body)) {
            body = "[" + activity.getResources().getString(
                    R.string.share_has_more_video) + "] " + shareSummary.getShareUrl();
        }
        return body;
    }

    protected boolean isVideoShare(IShareSummary shareSummary) {
        return ShareManager.getInstance().canShare(shareSummary);
    }

    private boolean needsStoragePermission(IShareSummary shareSummary) {
        return ShareManager.getInstance().shouldIntercept(shareSummary);
    }

    @Override
    public void handleNewIntent(final Intent intent) {
        // Like the other handle methods this only queues the intent; the handler starts it.
        final Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Records the content type as "actual_share_content_type" and sends the intent.
     *
     * @param intent the intent to start.
     * @param reason the content type, e.g. apk.
     */
    @Override
    public void handleIntentString(final Intent intent, String reason) {
        getStatLogger().put("actual_share_content_type", reason);
        final Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * Sends the intent with the code as the message's what.
     */
    @Override
    public void handleIntentCode(final Intent intent, int reason) {
        final Message msg = handler.obtainMessage();
        msg.obj = intent;
        msg.what = reason;
        handler.sendMessage(msg);
    }

    @Override
    public void fillShareText(final Context context, ShareArticle articleContent,
                              IShareSummary shareSummary) {
    }

    @Override
    public void onActivityResult(final Activity activity, final IShareSummary shareSummary,
                                 final ShareStateListener shareListener, int requestCode, int result,
                                 Intent data) {
        // Only request code 333 is handled; any other code leaves the activity open and the
        // listener untold.
        switch (requestCode) {
            case 333: {
                // If the login guide is still showing, it is dismissed and the summary is marked
                // as having shown it, with the listener and activity left untouched. Either way
                // the guide reference is cleared.
                if (loginHandle != null) {
                    final boolean fbChecked = loginHandle.isShowing();
                    loginHandle.dismiss();
                    loginHandle = null;
                    if (fbChecked) {
                        shareSummary.setLoginGuideShown(true);
                        return;
                    }
                }
                if (shareListener != null) {
                    if (Activity.RESULT_OK == result) {
                        shareListener.onShareSuccess(shareSummary);
                    } else if (result == Activity.RESULT_CANCELED) {
                        shareListener.onShareCancel(shareSummary);
                    } else {
                        shareListener.onShareError(shareSummary, new ShareException(
                                shareSummary.getChannel(),
                                ShareException.UNEXPECTED_RESULT,
                                "UNEXPECTED_RESULT: " + result));
                    }
                }
                activity.finish();
                break;
            }
        }
    }

    // Starts the share intent, then shows the login guide if the summary asks for it.
    final private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            // Runs on the looper of the thread that created this object. A message is acted on
            // only while an activity is remembered and the payload is an Intent. The share trace
            // is logged and onShareComplete fired before the intent starts with code 333.
            if (activityRef == null) {
                return false;
            }
            if (activityRef != null) {
                final Activity act = activityRef.get();
                final Object payload = msg.obj;
                if (act != null && payload instanceof Intent) {
                    try {
                        if (shareListener != null && shareSummary != null) {
                            getStatLogger().put("share_trace", shareSummary.getShareTrace());
                            shareListener.onShareComplete(shareSummary);
                        }
                        act.startActivityForResult((Intent) payload, 333);
                        // The guide's action reopens ShareProxyActivity with CLEAR_TOP and
                        // SINGLE_TOP under the same code 333, so its result also reaches
                        // onActivityResult; failures showing the guide are ignored.
                        if (!shareSummary.isLoginGuideEnabled()) {
                            return false;
                        }
                        try {
                            loginHandle = ServiceManager.getService(ShareDialogLauncher.class).showDialog(
                                    act, () -> {
                                        Intent intent = new Intent(act, ShareProxyActivity.class);
                                        intent.addFlags(
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        act.startActivityForResult(intent, 333);
                                        return null;
                                    }
                            );
                            if (loginHandle != null) {
                                loginHandle.confirm();
                            }
                        } catch (Exception ignored) {
                        }
                    } catch (Exception e) {
                        // Any failure before the guide is shown ends the share by finishing the
                        // activity.
                        e.printStackTrace();
                        finishActivity();
                        return false;
                    }
                }
            }

            return false;
        }
    });

    void dispatchShare(final Intent intent, final String imageUrl, final Activity act,
                       final IShareSummary shareSummary, final ShareStateListener callback) {
        // This object is passed as both the share action and the result listener, so results come
        // back through the callbacks below.
        ShareManager.getInstance().dispatchShare(this, intent, imageUrl, act, shareSummary,
                this, callback, "default");
    }

    @Override
    public void onShareFailure(final Intent intent, final ShareStateListener shareListener, final ShareException shareException,
                               final IShareSummary shareSummary) {
        // Off the main thread the failure is posted to the handler so the toast and finish run on
        // its looper; on the main thread it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> notifyFailure(shareListener, shareException, shareSummary));
        } else {
            handleFailure(shareListener, shareException, shareSummary);
        }
    }

    private void notifyFailure(final ShareStateListener shareListener, final ShareException shareException,
                               final IShareSummary shareSummary) {
        handleFailure(shareListener, shareException, shareSummary);
    }

    private void handleFailure(final ShareStateListener shareListener, final ShareException shareException,
                               final IShareSummary shareSummary) {
        // The exception message goes to onChannelSelected before the listener hears of it, then
        // the wait toast is shown and the activity finished.
        ShareManager.getInstance().onChannelSelected(shareException.getMessage());
        if (shareListener != null && shareException != null && shareSummary != null) {
            shareListener.onShareError(shareSummary, shareException);
        }
        ToastUtils.show(R.string.buzz_share_wait_tips, Toast.LENGTH_SHORT);
        finishActivity();
    }

    @Override
    public void onShareSuccess(Intent intent, final IShareSummary shareSummary) {
        // A successful preparation queues the intent for the handler to start, like
        // handleIntentString but without the stat entry.
        final Message msg = handler.obtainMessage();
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    @Override
    public void onShareStart(IShareSummary shareSummary, ShareStateListener shareListener) {
        // This callback is passed to the listener as a cancel and then ends the share.
        if (shareSummary != null && shareListener != null) {
            shareListener.onShareCancel(shareSummary);
        }
        finishActivity();
    }

    /**
     * 分享完成：成功时启动 intent，失败时提示并关闭分享页面
     *
     * @param result      true 成功 false 失败
     * @param intent      要启动的分享 intent
     * @param packageName 失败时上报的信息
     */
    @Override
    public void onShareComplete(boolean result, Intent intent,
                                String packageName) {
        if (result) {
            final Message msg = handler.obtainMessage();
            msg.obj = intent;
            handler.sendMessage(msg);
        } else {
            ShareManager.getInstance().onChannelSelected(packageName);
            ToastUtils.show(R.string.buzz_share_wait_tips, Toast.LENGTH_SHORT);
            finishActivity();
        }
    }

    void finishActivity() {
        // Finishes the remembered activity only if it still exists.
        final Activity act = activityRef.get();
        if (act != null) {
            act.finish();
        }
    }

    public static boolean isWhatsAppInstalled(Context context) {
        // Probes by resolving an image send intent limited to the WhatsApp package; any throwable
        // counts as not installed.
        try {
            final PackageManager pm = context.getPackageManager();
            final Intent whatsapp = new Intent(Intent.ACTION_SEND);
            whatsapp.setPackage("com.whatsapp");
            whatsapp.setType("image/*");
            final ResolveInfo info = pm.resolveActivity(whatsapp, 0);
            if (info != null) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    public void shareMultiple(Activity act) {
        try {
            // Uses the stored summary and returns early without an image URI. That single URI is
            // wrapped in a list for ACTION_SEND_MULTIPLE, together with the optional multi-share
            // text and the skip_preview extra. It starts with code 333 so onActivityResult reports
            // it; failures are logged and finish the activity.
            if (shareSummary == null || shareSummary.getImageUri() == null) {
                return;
            }
            final Intent intent = new Intent();
            intent.setPackage("com.whatsapp");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            final ArrayList<Uri> imageUris = new ArrayList<Uri>();
            if (shareSummary.getImageUri() != null) {
                imageUris.add(shareSummary.getImageUri());
            }
            if (!StringUtils.isEmpty(shareSummary.getMultiShareText())) {
                intent.putExtra(Intent.EXTRA_TEXT, shareSummary.getMultiShareText());
            }
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("skip_preview", shareSummary.getSkipPreview());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            act.startActivityForResult(intent, 333);
        } catch (Exception e) {
            Logger.d(TAG, "", e);
            finishActivity();
        }
    }
}
