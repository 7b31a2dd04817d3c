/*
 * Shares the summary's text through an SMS app and reports the outcome to a ShareStateListener.
 * startShare builds a SENDTO intent whose sms_body is the global share title plus the content. It
 * launches this for result with request code 666 and reports start or a not-installed error.
 * onActivityResult turns the 666 result into success, cancel or error and finishes the host
 * activity. Errors carry platform id 5, and the content itself comes from
 * ShareManager.getShareText.
 */
package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareStateListener;
import com.ss.android.share.ShareException;
import com.ss.android.utils.kit.Logger;

import java.util.List;

/**
 *
 * @desc: 短信的回调处理
 */
public class MessageShareHelper extends ShareActivityAction {

    private static String smsContentUri = "content://sms";


    /**
     * ACTION_SENDTO with the smsto: scheme resolves to messaging apps. The empty recipient leaves
     * the number for the user.
     */
    private static Intent createSmsIntent() {
        Uri uri = Uri.parse("smsto:");
        return new Intent(Intent.ACTION_SENDTO, uri);
    }


    public static String lastSmsText;
    private ShareManager shareManager;

    public MessageShareHelper() {
        shareManager = ShareManager.getInstance();
    }

    @Override
    public void fillShareText(Context context, ShareArticle article, IShareSummary summary) {
        summary.setShareContent(buildShareText(context, summary));
    }

    private String buildShareText(Context context, IShareSummary summary) {
        // Both fillShareText and applyText store this as the share content, so the text passed to
        // applyText does not become the content.
        return shareManager.getShareText(context, summary);
    }

    @Override
    protected void applyText(Activity activity, IShareSummary summary, String text) {
        super.applyText(activity, summary, text);
        summary.setShareContent(buildShareText(activity, summary));
    }

    @Override
    boolean startShare(Activity activity, IShareSummary summary, ShareStateListener mShareCallback) {
        boolean startActivity;
        Logger.debug("MessageShareHelper", "text-->" + summary.getShareContent());
        Logger.debug("MessageShareHelper", "subject-->" + summary.getTitle());
        String title = ShareManager.getInstance().getShareTitle();
        Intent mIntent = createSmsIntent();
        // The body is the title, a space, then the content. For example, title "Hot" and content
        // "read this" give "Hot read this".
        mIntent.putExtra("sms_body", title + " " + summary.getShareContent());
        // With a phone number the recipient is prefilled, e.g. smsto:5551234. Otherwise the bare
        // smsto: URI remains.
        if (!TextUtils.isEmpty(summary.getPhoneNumber())) {
            Uri smsToUri = Uri.parse("smsto:" + summary.getPhoneNumber());
            mIntent.setData(smsToUri);
        }
        // Querying first avoids ActivityNotFoundException on devices without an SMS app.
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (activities == null || activities.size() == 0) {
            startActivity = false;
        } else {
            startActivity = true;
            // 666 must match the check in onActivityResult.
            activity.startActivityForResult(mIntent, 666);
        }

        if (startActivity) {
            if (mShareCallback != null) {
                mShareCallback.onShareStart(summary);
            }
        } else {
            if (mShareCallback != null) {
                mShareCallback
                        .onShareError(summary,
                                new ShareException(5, ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
            }
        }
        return startActivity;
    }

    @Override
    public void onActivityResult(Activity activity, IShareSummary summary, ShareStateListener mShareCallback, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored and leave the activity running.
        if (requestCode != 666) {
            return;
        }
        Log.d("MessageShareHelper", "resultCode = " + resultCode + "   data = " + data);
        if (mShareCallback != null) {
            if (Activity.RESULT_OK == resultCode) {
                mShareCallback.onShareSuccess(summary);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mShareCallback.onShareCancel(summary);
            } else {
                mShareCallback.onShareError(summary, new ShareException(5, ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
            }
        }
        // The host activity is finished after every 666 result, with or without a listener.
        activity.finish();
    }


    @Override
    protected String getChannelName() {
        return "message";
    }
}
