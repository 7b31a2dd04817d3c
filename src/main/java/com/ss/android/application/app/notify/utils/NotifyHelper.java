/*
 * Small helpers for push handling. They cover lenient parsing of JSON and of ids in URL query
 * parameters, logging gated by a debug flag, badge clearing, and posting or cancelling
 * notifications tagged with a fixed channel id. The parsing methods swallow their failures and
 * return empty values (an empty object, 0 or "") instead of throwing.
 */
package com.ss.android.application.app.notify.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.notify.NotifyPopupManager;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.utils.kit.Logger;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class NotifyHelper implements JsonUtils {

  public static final String TAG = "NotifyHelper";

  @Override
  public JSONObject parseJson(String jsonStr) {
    JSONObject json = new JSONObject();
    try {
      if (!TextUtils.isEmpty(jsonStr)) {
        json = new JSONObject(jsonStr);
      }
    } catch (Exception e) {

    }
    return json;
  }

  @Override
  public String buildLocalPullExtra() {
    // Returns "" only if building the JSON fails; otherwise it returns the text
    // {"message_is_local_pull":true}.
    String value = "";
    try {
      JSONObject json = new JSONObject();
      json.put("message_is_local_pull", true);
      value = json.toString();
    } catch (Exception e) {

    }
    return value;
  }

  @Override
  public long parseItemId(String url) {
    if (TextUtils.isEmpty(url)) {
      return 0;
    }
    try {
      Uri uri = Uri.parse(url);
      // A missing, non-numeric or unparseable item_id yields 0, the same value as an empty URL.
      return SchemaRouter.getLongParamOrDefault(uri, "item_id", 0);
    } catch (Exception exception) {
      // nothing to do
    }
    return 0;
  }

  @Override
  public String parseTopicId(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    try {
      Uri uri = Uri.parse(url);
      long topicId = SchemaRouter.getLongParamOrDefault(uri, "topic_id", 0);
      // Zero and negative ids count as absent, so topic_id=0 returns "" while topic_id=42 returns
      // "42".
      if (topicId <= 0) {
        return "";
      }
      return topicId + "";
    } catch (Exception exception) {
      // nothing to do
    }
    return "";
  }

  @Override
  public void logInfo(String tag, String message) {
    // Both log methods write under this class's tag, prefix the caller's tag to the message, and
    // log only when debug logging is enabled.
    if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebugLogEnabled()) {
      Logger.info(TAG, tag + " " + message);
    }
  }

  @Override
  public void logDebug(String tag, String message) {
    if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isDebugLogEnabled()) {
      Logger.debug(TAG, tag + " " + message);
    }
  }

  @Override
  public void clearBadge(Context context) {
    // The badge count is removed only when the badge feature is disabled, and launcher errors are
    // ignored.
    if (!ServiceManager.getServiceOrNull(FeatureFlagService.class).isBadgeEnabled()) {
      try {
        ShortcutBadger.removeCount(context);
      } catch (Exception e) {
      }
    }
  }

  @Override
  public void showNotification(int id, Notification notification) {
    if (notification == null) {
      return;
    }
    try {
      NotificationManager nm = NotifyPopupManager.getInstance().getNotificationManager();
      if (nm != null) {
        // The notification is posted with the channel id as its tag, so cancelling it needs the
        // same tag and id pair.
        nm.notify(getNotifyChannelId(), id, notification);
      }
    } catch (Exception e) {
      ThrowableReporter.reportThrowable(e);
    }
  }

  @Override
  public void cancelNotification(int id) {
    try {
      NotificationManager nm = NotifyPopupManager.getInstance().getNotificationManager();
      if (nm != null) {
        // The tag is looked up through the service rather than this instance; it matches the
        // posting tag as long as the service returns the same id.
        nm.cancel(
            ServiceManager.getServiceOrNull(JsonUtils.class).getNotifyChannelId(), id);
      }
    } catch (Exception e) {
      ThrowableReporter.reportThrowable(e);
    }
  }

  @Override
  public CharSequence parseHtml(String text) {
    if (!TextUtils.isEmpty(text)) {
      try {
        // Falls back to the raw text if HTML parsing throws; empty or null input is returned as
        // is.
        return Html.fromHtml(text);
      } catch (Throwable t) {
        return text;
      }
    }
    return text;
  }

  @Override
  public String getPushChannelName(int pushSdkType) {
    // Only type 1 maps to "MiPush"; every other value, including 0, maps to "GCM".
    return pushSdkType == 1 ? "MiPush" : "GCM";
  }

  @Override
  public String getSwitchState(boolean state) {
    return state ? "on" : "off";
  }

  @Override
  public String getNotifyChannelId() {
    return "app_notify";
  }
}
