/*
 * Tries to open the app screen for a push message directly instead of posting a notification.
 * handleAlert first runs pass-through messages through several filters. It then builds an
 * ACTION_VIEW intent from openUrl, or falls back to the package launch intent, and tags the intent
 * with source and statistics extras. Next it asks NotifyIntents.startActivity to launch it and
 * falls back to a dialog from NotifyDialogHelper. A true result means the message was handled
 * here, which includes being filtered and reported. A false result means it was not handled.
 */
package com.ss.android.application.app.notify.show;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.notify.MessageShowHandler;
import com.ss.android.application.app.notify.dialog.NotifyDialogHelper;
import com.ss.android.application.app.notify.statistic.NotifyStatistics;
import com.ss.android.application.app.notify.limit.NotifyLimiter;
import com.ss.android.application.app.notify.intent.NotifyIntents;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.notify.window.FloatWindowNotifier;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.page.ForegroundMonitor;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.file.FileLogger;
import com.ss.android.utils.kit.string.StringUtils;

/** Alert 相关的启动方法 */
public class AlertLaunchHandler {

    private static final String TAG = "AlertLaunchHandler";

    /**
     * Returns a new object on every call. The handler keeps no state between calls.
     */
    public static AlertLaunchHandler getInstance() { return new AlertLaunchHandler(); }

    public boolean handleAlert(Context context, PushMessageModel messageModel) {

        final AppData instance = AppData.getInstance();
        // Every filter below applies only to pass-through messages. Other messages go straight to
        // building the launch intent.
        if (messageModel.isPassThrough() && ForegroundMonitor.getInstance().isForeground()) return false;

        if (messageModel.isPassThrough() && FloatWindowNotifier.canShowFloatWindow(messageModel)) return false;

        if (messageModel.isPassThrough() && NotifyLimiter.shouldSkipAlert(messageModel)) return false;

        // Alert-article messages are reported as filtered and counted as handled without launching
        // anything.
        if (messageModel.isPassThrough() && messageModel.alertft) {
            NotifyStatistics.reportPushFilter(context, messageModel, "Alert Article", "alert_article");
            return true;
        }

        if (messageModel.isPassThrough() && messageModel.alert2notify) {
            return false;
        }

        if (messageModel.isPassThrough() && messageModel.isInteraction()) return false;

        // canOpenUrl treats every URL as allowed when AppData is null.
        if (messageModel.isPassThrough() && !canOpenUrl(messageModel.openUrl, instance)) return false;

        String title = messageModel.title;
        // The fallback title is only used if the dialog is shown at the end.
        if (StringUtils.isEmpty(messageModel.title)) {
            title = context.getString(R.string.app_notify_title);
        }

        try {
            boolean preloadArticleItem = messageModel.preloadArticle > 0;
            final String mOpenUrl = messageModel.openUrl;
            Intent launchIntent = null;
            if (!StringUtils.isEmpty(mOpenUrl)) {
                Uri uri = Uri.parse(mOpenUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if ("sslocal".equals(scheme)
                        && "webview".equals(host)) {
                    launchIntent = AdsAppBaseActivity.buildBrowserIntent(context, uri);
                } else {
                    String openUrl = mOpenUrl;
                    if ("sslocal".equals(scheme)) {
                        openUrl = AdsAppBaseActivity.normalizeScheme(mOpenUrl);
                        uri = Uri.parse(openUrl);
                    }
                    launchIntent = new Intent();
                    launchIntent.setAction(Intent.ACTION_VIEW);
                    // The scheme comes from the URL before normalization, not from the re-parsed
                    // one.
                    if (AdsAppBaseActivity.isAppScheme(scheme)) {
                        launchIntent.putExtra("is_from_self", true);
                    }
                    launchIntent.setData(uri);
                    // Gets the normalized string and the preload flag, which is true only when
                    // preloadArticle is above zero.
                    instance.handleOpenUrl(openUrl, preloadArticleItem, "Alert",
                        NotifyIntents.buildExtraJson(messageModel));
                }
            }
            if (launchIntent == null) {
                launchIntent = ActivityUtils.getLaunchIntent(context, AppConstants.PACKAGE_NAME);
            }
            // With no usable URL and no launch intent for the package, nothing can be shown.
            if (launchIntent == null) return false;

            // Needed because the context here may not be an Activity, and starting an activity
            // from another kind of context needs a new task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("from_notification", true);
            // 2 marks a pass-through message and 1 any other message.
            launchIntent.putExtra("msg_from", messageModel.isPassThrough() ? 2 : 1);
            EventParamHelper helper = new EventParamHelper(MessageShowHandler.class.getName());

            if (messageModel.isPassThrough()) {
                helper.put("enter_from", "click_news_alert");
                helper.put("comment_click_by", "click_news_notify");
            } else {
                helper.put("enter_from", "click_news_notify");
                helper.put("comment_click_by", "click_other");
            }
            launchIntent.putExtras(helper.toBundle(null));

            NotifyIntents.putMessageExtras(launchIntent, messageModel);
            if (NotifyIntents
                .startActivity(messageModel.passThrough, context, launchIntent)) {
                return true;
            }
            // Messages from a delayed show never fall back to the dialog. The failure is reported
            // and the message counts as handled.
            if (messageModel.isFromDelayShow()) {
                NotifyStatistics.reportShowFailure(context, messageModel, "alert_not_show");
                return true;
            }
            return NotifyDialogHelper.showNotify(title, messageModel.text, launchIntent);
        } catch (Exception ex) {
            Log.w(TAG, "can not get launch intent: " + ex);
            FileLogger.log(context, "can not get launch intent: " + ex);
        }
        return false;
    }

    private boolean canOpenUrl(String url, AppData appData) {
        return appData != null ? appData.isUrlAllowed(url) : true;
    }


}
