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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BandShareHelper extends ShareActivityAction {
  @Override
  public void fillShareText(Context context, ShareArticle shareArticle, IShareSummary shareSummary) {
    shareSummary.setText(buildShareText(context, shareSummary));
  }

  private String buildShareText(Context context, IShareSummary shareSummary) {
    Map<String, String> data = new HashMap<>();
    // An empty or null title is normalized to an empty string on the summary and left out of the
    // template data; share_url is always put, even when it is null.
    if (TextUtils.isEmpty(shareSummary.getTitle())) {
      shareSummary.setTitle("");
    } else {
      data.put("title", shareSummary.getTitle());
    }
    data.put("share_url", shareSummary.getShareUrl());
    return ShareManager.getInstance().formatUrl("band", data);
  }

  @Override
  public boolean startShare(Activity activityContext, IShareSummary shareSummary, ShareStateListener callback) {
    Logger.debug("BandShareHelper", "text-->" + shareSummary.getText());
    Logger.debug("BandShareHelper", "subject-->" + shareSummary.getTitle());
    // The route is null when there is no share URL; otherwise it is the host parsed from that URL.
    if (tryStartBandIntent(activityContext, ShareManager.getInstance().getShareTitle() + " " + shareSummary.getText(), shareSummary.getShareUrl() == null ? null : Uri.parse(shareSummary.getShareUrl()).getHost())) {
      if (callback != null) {
        callback.onShareStart(shareSummary);
      }
      return true;
    }
    // Every launch failure, including an installed app that cannot handle the link after the store
    // page was opened, is reported as APP_NOT_INSTALL.
    if (callback != null) {
      callback.onShareError(shareSummary, new ShareException(26, ShareException.APP_NOT_INSTALL, "NO APP HANDLE SHARE INTENT"));
    }
    return false;
  }

  @Override
  protected void applyText(Activity activity, IShareSummary iShareInfo, String arg) {
    // The parent update runs first, and the rebuilt text then replaces whatever text it set.
    super.applyText(activity, iShareInfo, arg);
    iShareInfo.setText(buildShareText(activity, iShareInfo));
  }

  @Override
  public void onActivityResult(Activity activity, IShareSummary shareSummary, ShareStateListener callback, int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 999:
        Log.d("BandShareHelper", "resultCode = " + resultCode + "   data = " + data);
        if (callback != null) {
          // Any code but RESULT_OK and RESULT_CANCELED is reported as an unexpected result.
          if (Activity.RESULT_OK == resultCode) {
            callback.onShareSuccess(shareSummary);
          } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onShareCancel(shareSummary);
          } else {
            callback.onShareError(shareSummary, new ShareException(26, ShareException.UNEXPECTED_RESULT, "UNEXPECTED_RESULT: " + resultCode));
          }
        }
        // For request 999 the host activity is finished whether or not a callback exists; other
        // request codes leave it running.
        activity.finish();
        return;
      default:
        return;
    }
  }

  @Override
  protected String getChannelName() {
    return "band";
  }

  private boolean tryStartBandIntent(Activity context, String shareText, String baseUrl) {
    if (!isBandInstalled(context)) {
      return false;
    }
    String shortenText = "";
    // If encoding throws, the text parameter stays empty and the share still goes ahead.
    try {
      shortenText = URLEncoder.encode(shareText, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    Uri uri = Uri.parse("bandapp://create/post?text=" + shortenText + "&route=" + baseUrl);
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    if (canHandleIntent(context, intent)) {
      // 999 has to match the request code handled in onActivityResult.
      context.startActivityForResult(intent, 999);
      return true;
    }
    return false;
  }

  public static String getPackageName() {
    return "com.nhn.android.band";
  }

  /**
   * Uses the package's launch intent, or a VIEW intent limited to the package when there is none,
   * and treats any activity that resolves as the app being installed.
   */
  public static boolean isBandInstalled(Context activity) {
    PackageManager pm = activity.getPackageManager();
    Intent intent = pm.getLaunchIntentForPackage(getPackageName());
    if (intent == null) {
      intent = new Intent("android.intent.action.VIEW");
      intent.setPackage(getPackageName());
    }
    if (pm.resolveActivity(intent, 0) != null) {
      return true;
    }
    return false;
  }

  // Opens the store page when no activity can handle the intent.
  private static boolean canHandleIntent(Context activity, Intent intent) {
    // MATCH_DEFAULT_ONLY matches the implicit VIEW intent started afterwards.
    List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    if (activities == null || activities.size() <= 0) {
      activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.nhn.android.band")));
      return false;
    }
    return true;
  }
}
