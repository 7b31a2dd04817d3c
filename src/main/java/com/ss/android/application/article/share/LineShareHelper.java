package com.ss.android.application.article.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.article.share.channel.ShareManager;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareArticle;
import com.ss.android.share.ShareStateListener;
import com.ss.android.share.ShareException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineShareHelper extends ShareActivityAction {
    public static boolean shareTextToLine(Context context, String text, int requestCode, int mRequestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The text is URI-encoded with newlines as CRLF, so line breaks and characters such as
        // '?', '#', '%' and '&' survive inside the URI, e.g. "a\nb" becomes "a%0D%0Ab".
        text = Uri.encode(text.replaceAll("\n", "\r\n"));
        Uri weChatUri = Uri.parse("line://msg/text/<CONTENT_KEY>".replace("<CONTENT_KEY>", text));
        intent.setData(weChatUri);

        boolean inActivity = context instanceof Activity;
        // A non-Activity context needs NEW_TASK to start an activity. The flag stays on this
        // intent for the http retry, which reuses it.
        if (!inActivity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Resolving first avoids ActivityNotFoundException when no installed app handles the URI.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null && activities.size() > 0) {
            // Only an Activity can receive a result, so mRequestCode matters only there.
            if (inActivity) {
                ((Activity) context).startActivityForResult(intent, mRequestCode);
            } else {
                context.startActivity(intent);
            }
            return true;
        } else if (2 == requestCode) {
            return openStoreListing(context, "jp.naver.line.android");
        } else if (1 == requestCode) {
            weChatUri = Uri.parse("http://line.me/R/msg/text/?<CONTENT_KEY>".replace("<CONTENT_KEY>", text));
            intent.setData(weChatUri);

            activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && activities.size() > 0) {
                // Restricts the launch to the first resolver's package. This branch uses
                // startActivity, so no 444 result comes back.
                intent.setPackage(activities.get(0).resolvePackageName);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    private static boolean openStoreListing(Context c, String pkgName) {
        boolean isActivity=c instanceof Activity;
        boolean ok;
        {
            Intent i=new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.android.vending");
            if(!isActivity)i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse("market://details?id="+pkgName));
            PackageManager pm=c.getPackageManager();
            List<ResolveInfo> rs=pm.queryIntentActivities(i,PackageManager.MATCH_DEFAULT_ONLY);
            if(rs!=null && rs.size()>0){
                c.startActivity(i);
                return true;
            }
        }
        {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            if (!isActivity) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager mgr = c.getPackageManager();
            List<ResolveInfo> activities = mgr.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities == null || activities.size() == 0) {
                ok = false;
            } else {
                ok = true;
                i.setPackage(activities.get(0).resolvePackageName);
                c.startActivity(i);
            }
            if (ok) return true;
        }
        return false;
    }

    @Override
    public void fillShareText(Context context, ShareArticle article, IShareSummary summary) {
        summary.setShareContent(buildShareText(context, summary));
    }

    /**
     * Fills the "title" and "share_url" slots of the "line" template. An empty summary title falls
     * back to ShareManager's global share title.
     */
    private String buildShareText(Context context, IShareSummary summary) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", TextUtils.isEmpty(summary.getTitle()) ? ShareManager.getInstance().getShareTitle() : summary.getTitle());
        map.put("share_url", summary.getShareUrl());
        return ShareManager.getInstance().formatUrl("line", map);
    }

    @Override
    protected void applyText(Activity activity, IShareSummary summary, String text) {
        // Whatever the superclass does with text, the share content is then replaced by
        // buildShareText.
        super.applyText(activity, summary, text);
        summary.setShareContent(buildShareText(activity, summary));
    }

    @Override
    public boolean startShare(Activity activity, IShareSummary summary, ShareStateListener mShareCallback) {
        // 0 disables both fallbacks, and 444 must match the check in onActivityResult.
        boolean startActivity = shareTextToLine(activity, summary.getShareContent(), 0, 444);
        if (!startActivity && mShareCallback != null) {
            mShareCallback.onShareError(summary, new ShareException(summary.getPlatformId(), ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
        }
        if (mShareCallback != null) {
            mShareCallback.onShareStart(summary);
        }
        return startActivity;
    }

    @Override
    public void onActivityResult(Activity activity, IShareSummary summary, ShareStateListener mShareCallback, int requestCode, int resultCode, Intent data) {
        // Results for other request codes return early without finishing the activity.
        if (requestCode != 444) {
            return;
        }

        if (mShareCallback != null) {
            if (Activity.RESULT_OK == resultCode) {
                mShareCallback.onShareSuccess(summary);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mShareCallback.onShareCancel(summary);
            } else {
                mShareCallback.onShareError(summary,
                        new ShareException(summary.getPlatformId(), ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
            }
        }
        activity.finish();
    }

    @Override
    protected String getChannelName() {
        return "line";
    }
}
