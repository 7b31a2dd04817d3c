/*
 * Routes deep links, web URLs and push-notification intents to app screens, store pages, share
 * panels or other handlers. handleIntent turns a push Intent into a source bundle and calls
 * openUrl, which forwards to handleOpenUrl. That method parses the URL once and walks a fixed
 * chain of scheme, host and path tests, and the first match wins. A matched case either builds an
 * Intent with one of the build helpers and launches it through startIntent or
 * startIntentForResult, navigates with the router builder, or hands off to a service or
 * dispatcher. The class keeps no per-instance state; its behaviour switches on the global
 * AppConstants.isHeloMode flag and on singletons such as AppData, and its static parameter readers
 * report a missing or unparsable value as -1, which the OrDefault variants replace with a caller's
 * default.
 */
package com.ss.android.application.app.schema;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.InitScheduler;
import com.bytedance.i18n.business.framework.init.service.RouterProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriHandler;
import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.PushMessageHandler;
import com.bytedance.i18n.business.topbuzzBase.service.ContextAwareService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.application.app.nativeprofile.route.ProfileIntentBuilder;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.schema.api.IntentHandler;
import com.ss.android.application.app.schema.routing.base.SchemeDispatcher;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.feed.service.FeedClasses;
import com.ss.android.application.article.notification.service.NotificationRegistry;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.share.action.ShareRecord;
import com.ss.android.application.article.share.channel.ShareAppChecker;
import com.ss.android.application.article.subscribe.SubscribeActivities;
import com.ss.android.application.social.SocialUrlHandler;
import com.ss.android.application.ugc.UgcLaunchHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzJsonEventHandler;
import com.ss.android.buzz.JsonMatcher;
import com.ss.android.buzz.event.NotificationEventTracker;
import com.ss.android.buzz.router.SchemaOpener;
import com.ss.android.utils.JsonUtils;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.permission.PermissionChecks;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeRouter implements IntentHandler {

    /**
     * Prefix of the app's own scheme; getScheme appends the settings version to it, and
     * isSchemeHost compares incoming schemes against that combined value.
     */
    private static final String KEY_APP_SCHEME = "snssdk";

    /**
     * Concatenates the prefix with the version reported by SettingsProvider, so a version of 12
     * gives snssdk12. The service is looked up on every call, so it must be registered before any
     * URL is routed.
     */
    public static String getScheme() {
        return KEY_APP_SCHEME + ServiceManager.getServiceOrNull(SettingsProvider.class).getVersion();
    }

    public SchemeRouter() {
    }

    /**
     * Convenience entry that never asks for a new task: it forwards with isNewTask false, so
     * FLAG_ACTIVITY_NEW_TASK is added later only when the context is not an Activity.
     */
    public boolean openUrl(Context context, String urlString, Bundle source, EventParamHelper helper) {
        return handleOpenUrl(context, urlString, source, false, helper);
    }

    /**
     * Central dispatcher. It parses the string once, records shortcut statistics, enriches the
     * source bundle from the URI and then tests scheme, host and host+path in a fixed order where
     * the first match wins, so reordering cases changes which screen opens. Intent-building cases
     * fall through to the final return true, while router and service cases return their own
     * result. Any exception inside is logged with the URL, the context, the task flag and the
     * event params, and the method answers false.
     */
    @Override
    public boolean handleOpenUrl(Context context, String urlString, Bundle source, boolean isNewTask,
            EventParamHelper helper) {
        try {
            // A null context or an empty URL is rejected before any parsing or statistics work is
            // done.
            if (context == null || StringUtils.isEmpty(urlString)) {
                return false;
            }

            Uri url = Uri.parse(urlString);
            String scheme = url.getScheme();
            // True for the sslocal scheme or the exact versioned app scheme; among the cases below
            // only the gp case reads it.
            boolean isAppScheme = isSchemeHost(scheme);
            String host = url.getHost();
            String path = url.getPath();

            // Guarantees a non-null helper for every case below, since they call put and toBundle
            // on it without checking.
            if (helper == null) {
                helper = new EventParamHelper(SchemaRouter.class.getName());
            }

            SchemaStatisticsFacade.reportAppShortcut(url);

            // The bundle returned here replaces the caller's reference, so every later case reads
            // the values derived from the URI rather than the original bundle.
            source = SchemaStatisticsFacade.enrichBundleFromUri(url, source, helper);

            // False only for a detail host carrying stay_tt=0. The value is passed to startIntent,
            // where buildTaskBundle turns true into a stay_tt extra of 1 and false into 0.
            boolean splashAds = shouldHandleDetail(url);

            // In-app web URLs are tested before any scheme or host case. need_common_params is
            // taken from the bundle first and, when that is false or absent, from the query, where
            // any casing of true counts.
            if (ActivityUtils.isAppUrl(urlString)) {
                boolean isCommonParams = source != null && source.getBoolean("need_common_params", false);
                if (!isCommonParams) {
                    isCommonParams = "true".equalsIgnoreCase(url.getQueryParameter("need_common_params"));
                }

                return openWebView(context, url, isCommonParams, isNewTask, false, source);
            } else if ("intent".equals(scheme)) {
                return openIntentScheme(context, url);
            } else if ("market".equals(scheme)) {
                return openMarket(context, url, isNewTask, source);
            } else if ("whatsapp".equals(scheme)) {
                return openWhatsApp(context, url);
            } else if ("webview".equals(host)) {
                return openWebViewFromUrl(context, url, isNewTask, source, helper);
            } else if (!StringUtils.isEmpty(scheme) && scheme.startsWith("gp")
                    || isAppScheme && host.equals("gp")) {
                ActivityUtils.openMarketPage(context, getParam(url, "package_name"));
            } else if (isFeedHost(url)) {
                // Feed hosts are handled by the route module
                UriHandler uriHandler = ServiceManager.getServiceOrNull(UriHandler.class);
                return uriHandler.handleUri(context, url);
            } else if ("challenge/detail".equals(host + path)) {
                Uri instantUrl = Uri.parse(urlString);
                long songId = getLongParam(instantUrl, "song_id");
                long effectId = getLongParam(instantUrl, "effect_id");
                if (songId == -1 && effectId == -1) {
                    return false;
                }
                int songEffectState = effectId < -1 ? -1 : (effectId == -1 ? 0 : 1);
                return true;
            } else if ("detail".equals(host) || "topbuzz/buzz/detail".equals(host + path)) {
                //If is Helo Mode，we open the detail page through the router
                if (AppConstants.isHeloMode) {

                    Uri instantUrl = Uri.parse(urlString);
                    long groupId = getLongParam(instantUrl, "group_id");
                    // Missing or unparsable optional IDs become 0 through the OrDefault helpers,
                    // while group_id keeps the raw -1 result of getLongParam.
                    long itemId = getLongParamOrDefault(instantUrl, "item_id", 0);
                    int aggrType = getIntParamOrDefault(instantUrl, "aggr_type", 0);
                    long imprId = getLongParamOrDefault(instantUrl, "impr_id", 0);
                    long commentId = getLongParamOrDefault(instantUrl, "comment_id", 0);
                    long replyId = getLongParamOrDefault(instantUrl, "reply_id", 0);
                    String section = getParam(url, "section");
                    boolean fromNotification = source != null && source.getBoolean("from_notification", false);

                    // Click statistics are filled without an Intent because the router builds its
                    // own target.
                    SchemaStatisticsFacade.fillClickSource(source, helper, null);

                    // The detail bundle is applied first and the explicit keys after it;
                    // arouter_extra_bundle_9527 is given the helper with no source here and is
                    // supplied again below with the source bundle.
                    com.bytedance.router.g routerBuilder = com.bytedance.router.h.a(context, "//topbuzz/buzz/detail")
                            .a(buildDetailBundle(urlString, source))
                            .a("group_id", groupId)
                            .a("item_id", itemId)
                            .a("aggr_type", aggrType)
                            .a("section", section)
                            .a("comment_id", commentId)
                            .a("reply_id", replyId)
                            .a("arouter_extra_bundle_9527", helper.toBundle(null));

                    if (fromNotification) {
                        routerBuilder.a("come_from", "click_news_notify");
                    }

                    if (helper != null) {
                        routerBuilder.a("arouter_extra_bundle_9527", helper.toBundle(source));
                    }

                    routerBuilder.a();

                    // Runs on every isHeloMode detail open, whether or not the source came from a
                    // notification, unlike buildDetailIntent which calls it only for notification
                    // opens.
                    ServiceManager.getServiceOrNull(PushMessageHandler.class).handleOpen(context, urlString, source, helper);

                    return true;
                }

                // buildDetailIntent returns null when group_id is not positive; startIntent then
                // returns without launching and this case still reaches return true.
                Intent detailIntent = buildDetailIntent(context, urlString, source);
                // category_name, view_tab, enter_from and impr_id are copied from the query into
                // the helper before fillClickSource receives it, so those values accompany the
                // click statistics.
                helper.put("category_name", getParam(url, "category_name"));
                helper.put("view_tab", getParam(url, "view_tab"));
                String enterFrom = getParam(url, "enter_from");
                helper.put("enter_from", enterFrom);

                String impressionId = getParam(url, "impr_id");
                helper.put("impr_id", impressionId);
                SchemaStatisticsFacade.fillClickSource(source, helper, detailIntent);
                startIntent(context, detailIntent, isNewTask, splashAds);
            } else if ("channel".equals(host)) {
                Intent intent = buildChannelIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("cold_boot_detail".equals(host)) {
                Intent intent = buildColdBootDetailIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("kakaolink".equals(host)) {
                Intent intent = buildColdBootDetailIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("main".equals(host)) {
                //If is Helo Mode，we reopen the url as the buzz main page
                if (AppConstants.isHeloMode) {
                    return SchemaRouter.getInstance().openSchemaWithOptions(context,
                            urlString.replace("//main", "//topbuzz/buzz/main"), source, isNewTask, helper);
                }

                Intent intent = buildMainIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("feedback".equals(host)) {
                // The feedback service may supply no Intent, and in that case this host answers
                // false instead of falling through.
                Intent intent = buildFeedbackIntent(context, urlString, source);
                if (intent == null) {
                    return false;
                }
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("feedback_detail".equals(host)) {
                // Opens the feedback list through the router with a fixed push position and app
                // key; neither the source bundle nor the helper is passed along.
                com.bytedance.router.h.a(context, "//topbuzz/myfeedback")
                        .a("enter_feedback_position", "push")
                        .a("key_appkey", "article-pagenewark-android").a();
                return true;

            } else if ("search".equals(host)) {
                // A search URL carrying none of query, display_text or force_open yields null, and
                // this case then answers false.
                Intent intent = buildSearchIntent(context, urlString);
                if (intent == null) {
                    return false;
                } else {
                    SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                }
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("abema_profile".equals(host)) {
                // The Intent for this host comes from FeatureProvider's tab-style handler, which
                // may produce none; a null result is skipped by startIntent.
                Intent intent = buildFeedIntent(context, url);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("explore".equals(host)) {
                Intent intent = buildExploreIntent(context);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("comment_detail".equals(host)) {
                // comment_detail needs numeric group_id, item_id and comment_id; any failure gives
                // a null Intent, which startIntent ignores.
                Intent intent = buildCommentIntent(context, url);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("message_detail".equals(host)) {
                // The three message hosts are rewritten to detail or comment_detail and opened
                // inside the main screen, which receives the rewritten URL as an extra.
                Intent intent = buildMessageDetailIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("message_comment_detail".equals(host)) {
                Intent intent = buildMessageCommentDetailIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("message_comment_digg".equals(host)) {
                Intent intent = buildMessageCommentDiggIntent(context, urlString, source);
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("white_list_prompt".equals(host)) {
                // The permission settings Intent comes from PermissionChecks; when it supplies
                // none this case answers false.
                Intent intent = PermissionChecks.buildPermissionIntent();
                if (intent == null) {
                    return false;
                }
                SchemaStatisticsFacade.fillClickSource(source, helper, intent);
                startIntent(context, intent, isNewTask, splashAds);
            } else if ("recordUGCVideo".equals(host)) {
                // Recording needs an AbsActivity to host the launch, so any other context answers
                // false before events are sent. Two events go out: the plain click event and its
                // v3 form carrying the helper values.
                if (context instanceof AbsActivity) {
                    AppEvents.UgcEntranceClickEvent event = new AppEvents.UgcEntranceClickEvent();
                    event.viewSection = "ugc_activate_notify";
                    StatisticSender.send(BaseApplication.getInstance(), event);
                    if (helper == null) {
                        helper = new EventParamHelper(SchemaRouter.class.getName());
                    }
                    helper.put("ugc_enter_click_by", "ugc_activate_notify");
                    helper.put("publish_type", "camera");
                    StatisticSender.send(BaseApplication.getInstance(), event.toV3(helper));

                    ServiceManager.getServiceOrNull(UgcLaunchHandler.class).onLaunch((AbsActivity) context, helper);
                    return true;
                }

                return false;
            } else if ("answer_detail".equals(host)) {
                // Answers open for a result with request code 110 instead of through startIntent,
                // so no task bundle is added and the click time is stamped here.
                Intent answerIntent = buildWendaIntent(context, urlString, source);
                answerIntent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());
                SchemaStatisticsFacade.fillClickSource(source, helper, answerIntent);
                startIntentForResult(context, answerIntent, isNewTask, 110);
            } else if ("notification_detail".equals(host)) {
                //If is Helo Mode，we direct open notification detail activity of routers
                if (AppConstants.isHeloMode) {
                    // msg_type and msg_id use the lenient readers, so missing values travel to the
                    // router as -1 instead of throwing.
                    Uri instantUrl = Uri.parse(urlString);
                    int notificationType = getIntParam(instantUrl, "msg_type");
                    long notificationMsgId = getLongParam(instantUrl, "msg_id");
                    String title = getParam(instantUrl, "title");

                    //若跳转到 router 所属页面，提前进行统计
                    SchemaStatisticsFacade.fillClickSource(source, helper, null);

                    com.bytedance.router.h
                            .a(context, "//buzz/notification_interact_users")
                            .a("msg_type", notificationType)
                            .a("msg_id", notificationMsgId)
                            .a("title", title)
                            .a("arouter_extra_bundle_9527", helper.toBundle(source))
                            .a();
                    return true;
                }

                // Outside isHeloMode only msg_type 111 produces an Intent; every other type, or an
                // unparsable one, answers false.
                Intent notificationIntent = buildNotificationIntent(context, url);
                if (notificationIntent == null) {
                    return false;
                } else {
                    SchemaStatisticsFacade.fillClickSource(source, helper, notificationIntent);
                }
                startIntent(context, notificationIntent, isNewTask, splashAds);
            } else if ("user_profile".equals(host)) {

                //If is Helo Mode，we direct open user profile activity of routers
                if (AppConstants.isHeloMode) {
                    // user_id is parsed strictly here; a missing or non-numeric value throws and
                    // the outer catch answers false.
                    long userId = Long.parseLong(url.getQueryParameter("user_id"));

                    com.bytedance.router.h
                            .a(context, "//buzz/user_profile_v2")
                            .a("user_id", userId)
                            .a("arouter_extra_bundle_9527", helper.toBundle(null))
                            .a();
                    return true;
                }

                // The non-Helo path builds a profile Intent with name and avatar from the source
                // bundle and answers false when that fails.
                Intent intent = buildNativeProfileIntent(context, url, source, helper);
                if (intent != null) {
                    startIntent(context, intent, isNewTask, splashAds);
                } else {
                    return false;
                }
            } else if (ServiceManager.getServiceOrNull(SocialUrlHandler.class).canHandleUrl(urlString)) {
                return ServiceManager.getServiceOrNull(SocialUrlHandler.class).handleOpen(context, helper);
            } else if ("share".equals(host)) {
                // Opens a share panel on the top activity; shareFromUrl decides from the position
                // value whether anything is shared.
                return shareFromUrl(context, url, helper);
            } else if ("topbuzz".equals(host) && "/hashtag_detail".equals(path)) {
                // Host topbuzz with path /hashtag_detail is passed to the router unchanged, with
                // the helper's values as extras.
                com.bytedance.router.h.a(context, urlString).a(helper.toBundle(null)).a();
                return true;
            } else if (!TextUtils.isEmpty(host) && host.startsWith("buzz") || !TextUtils
                    .isEmpty(host) && host.startsWith("topbuzz") || !TextUtils
                    .isEmpty(host) && host.startsWith("cricket")
                    || !TextUtils.isEmpty(host) && host.startsWith("im")
                    || !TextUtils.isEmpty(host) && host.startsWith("supertopic")) {
                // A bundle is created when absent so the helper can be serialized into it; a
                // helper already stored in the source is left untouched.
                if (source == null) {
                    source = new Bundle();
                }

                if (!EventParamHelper.Companion.hasHelper(source)) {
                    helper.toBundle(source);
                }
                NotificationEventTracker.INSTANCE.trackNotificationEnter(source, helper);
                boolean fromNotification = source != null && source
                        .getBoolean("from_notification", false);
                // Push entries mark topic_click_position and enter_from_merge as push before the
                // URL is rewritten and opened.
                if (fromNotification) {
                    helper.put("topic_click_position", "push");
                    helper.put("enter_from_merge", "push");
                }

                return this.handleBuzzAction(context, url, source, helper);
            } else if ("topbuzz".equals(host) && path != null && (!path.contains("buzz") || path
                    .contains("topbuzz"))) {
                return openRouterPath(urlString, context, helper);
            } else if ("setting_privacy".equals(host)) {
                // Resets the stored location permission and notifies the context-aware service;
                // this case always answers true.
                openPrivacySetting(context);
                return true;
            } else if ("post_detail".equals(host)) {
                // post_detail uses the raw readers, so missing IDs travel as -1. go_comment=true
                // selects the comment section, and anything else sends an empty section.
                long groupId = getLongParam(url, "group_id");
                long itemId = getLongParam(url, "item_id");
                String cityCode = getParam(url, "city_code");
                String jumpChannelId = getParam(
                        url, "jump_channel_id");
                boolean goComment = url.getBooleanQueryParameter("go_comment", false);
                com.bytedance.router.h.a(context, "//topbuzz/kol_detail")
                        .a("group_id",groupId)
                        .a("item_id",itemId)
                        .a("city_code",cityCode)
                        .a("jump_channel_id",jumpChannelId)
                        .a("section",goComment? "comment" : "")
                        .a("arouter_extra_bundle_9527",helper.toBundle(null))
                        .a();
                return true;
            } else if ("inner_opinion".equals(host)) {
                long groupId = getLongParam(url, "group_id");
                String category = getParam(url, "category");
                String title = getParam(url, "title");
                String categoryParameter = getParam(
                        url, "category_parameter");
                String jumpChannelId = getParam(
                        url, "jump_channel_id");

                // category_parameter falls back to the group ID as text, so group_id=42 gives 42
                // and a missing group_id gives -1. category falls back to 534, category 541
                // selects the immersive video route instead of inner_opinion, and
                // from_notification is always sent as true.
                if (StringUtils.isEmpty(categoryParameter)) {
                    categoryParameter = groupId + "";
                }
                if (StringUtils.isEmpty(category)) {
                    category = "534";
                }
                boolean isVideoCategory = StringUtils.equal(category, "541");

                String routerPath = isVideoCategory ? "//topbuzz/immersive_video" : "//topbuzz/inner_opinion";
                com.bytedance.router.h.a(context, routerPath)
                        .a("group_id",groupId)
                        .a("category",category)
                        .a("title",StringUtils.isEmpty(title)?null:title)
                        .a("jump_channel_id",jumpChannelId)
                        .a("category_parameter",categoryParameter)
                        .a("from_notification",true)
                        .a("arouter_extra_bundle_9527",helper.toBundle(null))
                        .a();
                return true;
            } else if ("wallet".equals(host)) {
                // wallet opens a fixed router target with no extras; insights below forwards only
                // its url query value as bundle_url.
                com.bytedance.router.h.a(context, "//buzz/wallet")
                        .a();
                return true;
            } else if ("insights".equals(host)) {
                String bundleUrl = url.getQueryParameter("url");
                com.bytedance.router.h.a(context, "//buzz/mobileAssistant")
                        .a("bundle_url", bundleUrl)
                        .a();
                return true;
            } else {
                // Hosts matched by no case above are handed to SchemeDispatcher, and its answer is
                // returned.
                return SchemeDispatcher.INSTANCE.dispatch(context, host, url, helper);
            }
        } catch (Exception e) {
            // The message joins the URL, the context, the task flag and, when a helper exists, its
            // params, and keeps the original exception as the cause.
            StringBuilder exceptionMessageBuilder = new StringBuilder();
            exceptionMessageBuilder.append("FAIL OPENING URL. url: ").append(urlString).append("; context: ")
                    .append(context)
                    .append("; needNewTask: ").append(isNewTask);
            if (helper != null) {
                exceptionMessageBuilder.append("; eventParams: ").append(helper.getParams());
            }
            ErrorReporter.logError(new RuntimeException(exceptionMessageBuilder.toString(), e));
            return false;
        }
        // Reached by the cases that launch through startIntent and by the gp case, so they report
        // true even when no Intent was started.
        return true;
    }

    /**
     * Builds a share article from query values and runs the share action on the top activity,
     * which must be an AbsActivity or the answer is false. The position value decides the flow:
     * game_center, invite_bar and coupon_lottery each start a share and observe its result, while
     * any other position answers false after the share helper is configured but before anything is
     * shared.
     */
    private boolean shareFromUrl(Context context, Uri url, EventParamHelper eventParamHelper) {
        Activity activity = AppData.getInstance().getTopActivity();
        if (!(activity instanceof AbsActivity)) {
            return false;
        }

        String title = getParam(url, "title");
        String shareUrl = getParam(url, "url");
        String desc = getParam(url, "text");
        String shareSource = getParam(url, "position");
        String logExtra = getParam(url, "log_extra");
        String shareTypeStr = getParam(url, "share_type");
        boolean isUseAppLink = "1".equals(getParam(url, "use_applink"));
        String imageUrl = getParam(url, "img_url");
        boolean enableWaterMark = "1".equals(getParam(url, "use_water_mark"));
        // key is read with getQueryParameter directly, while the other values are read through
        // getParam.
        final String callback = url.getQueryParameter("key");
        Article article = Article.createShareArticleWithPrefix(shareUrl, title, desc, isUseAppLink);
        // An empty img_url is replaced by the NO_IMAGE_URL marker, which is then stored both as
        // the large image and as the share image URL.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "NO_IMAGE_URL";
        }
        ImageInfo img = new ImageInfo(imageUrl, null);
        img.mImageInfoUrl = imageUrl;
        article.mLargeImage = img;
        article.mShareImageUrls = imageUrl;

        article.mContent = desc;

        article.mWrapType = 9;
        // share_type and option_id are recorded only when share_type is present; option_id is
        // written back with its current value or an empty string.
        if (!TextUtils.isEmpty(shareTypeStr)) {
            eventParamHelper.put("share_type", shareTypeStr);
            eventParamHelper.put("option_id", eventParamHelper.getString("option_id", ""));
        }

        ArticleShareHelper2 shareHelper = new ArticleShareHelper2((AbsActivity) activity, eventParamHelper,
                205);
        // The event host supplies no helper of its own and flushes pending statistics on every
        // article event it receives.
        shareHelper.setEventHost(new ArticleEventListener() {

            @Override
            public EventParamHelper getEventParamHelper() {
                return null;
            }

            @Override
            public void onArticleEvent(StatisticEvent event, Article article,
                    Map<String, Object> extras) {
                StatisticSender.flush();
            }

        });
        shareHelper.setSource(logExtra);
        shareHelper.setActionFlag(enableWaterMark);

        if (TextUtils.equals(shareSource, "game_center")) {
            shareHelper.performAction(article, 27, EventUtils.ShareButtonIds.gameCenter);

            // The result LiveData is observed with the activity as lifecycle owner, so the
            // callback stops when that activity is destroyed.
            shareHelper.getActionHandler().getResultLiveData().observe((AbsActivity) activity, shareRecord -> {
                SchemeRouter.onGameCenterShareResult(activity, callback, shareRecord);
            });
            return true;
        } else if (TextUtils.equals(shareSource, "invite_bar")) {
            shareHelper.performAction(article, 6, EventUtils.ShareButtonIds.inviteBar);
            shareHelper.getActionHandler().getResultLiveData().observe((AbsActivity) activity, shareRecord -> {
                SchemeRouter.onInviteBarShareResult(activity, callback, shareRecord);
            });
            return true;
        } else if (TextUtils.equals(shareSource, "coupon_lottery")) {
            // coupon_lottery reuses the inviteBar button id with action 3 and replies through the
            // callback named in the URL instead of the key value.
            shareHelper.performAction(article, 3, EventUtils.ShareButtonIds.inviteBar);
            shareHelper.getActionHandler().getResultLiveData().observe((AbsActivity) activity, shareRecord -> {
                SchemeRouter.onCouponLotteryShareResult(activity, url, shareRecord);
            });
            return true;
        }
        return false;
    }

    /**
     * Sends a ShareResult event carrying the share type and the caller's key to the activity when
     * it implements JsonMatcher; other activities receive nothing. JSON failures are reported
     * instead of being thrown.
     */
    private static void onGameCenterShareResult(Activity context, String callback, ShareRecord shareRecord) {
        int shareType = shareRecord.getShareType();

        try {
            if (context instanceof JsonMatcher) {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("result", shareType);
                jsonObject.put("key", callback);

                JsonMatcher matcher = (JsonMatcher) context;
                matcher.matches("ShareResult", jsonObject);

            }
        } catch (JSONException e) {
            ThrowableReporter.reportThrowable(new Exception("wrong h5 Share event handle" + e.toString()));
        }
    }

    /**
     * Sends the same ShareResult payload as the game center case; only the position that triggers
     * it differs.
     */
    private static void onInviteBarShareResult(Activity context, String callback, ShareRecord shareRecord) {
        int shareType = shareRecord.getShareType();

        try {
            if (context instanceof JsonMatcher) {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("result", shareType);
                jsonObject.put("key", callback);

                JsonMatcher matcher = (JsonMatcher) context;
                matcher.matches("ShareResult", jsonObject);

            }
        } catch (JSONException e) {
            ThrowableReporter.reportThrowable(new Exception("wrong h5 Share event handle" + e.toString()));
        }
    }

    /**
     * Replies to a BzJsonEventHandler activity under the callback name from the URL. Share types 1
     * and 2 pass through as status and every other type becomes 0; the payload always has message
     * success and a data object holding that status.
     */
    private static void onCouponLotteryShareResult(Activity context, Uri url, ShareRecord shareRecord) {
        int shareType = shareRecord.getShareType();

        try {
            if (context instanceof BzJsonEventHandler) {

                String callback = getParam(url, "callback");

                int status = 0;

                switch (shareType) {
                    case 1:
                        status = 1;
                        break;
                    case 2:
                        status = 2;
                        break;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("message", "success");

                JSONObject data = new JSONObject();
                data.put("status", status);

                jsonObject.put("data", data);

                BzJsonEventHandler matcher = (BzJsonEventHandler) context;
                matcher.matches(callback, jsonObject);
            }
        } catch (JSONException e) {
            ThrowableReporter.reportThrowable(new Exception("wrong h5 Share event handle" + e.toString()));
        }
    }

    /**
     * The URL is rewritten first, so the opener sees the challenge, buzz-host or
     * live_version_upgrade form rather than the original.
     */
    private boolean handleBuzzAction(Context context, Uri url, Bundle source, EventParamHelper helper) {
        url = rewriteUri(url, source);
        Logger.d("UrlRouterManager", "handleBuzzAction URI " + url.toString());
        return SchemaOpener.Companion.getInstance().openUrl(context, url, source, helper);
    }

    /**
     * Passes the full URL string to the router with the helper's values copied into a fresh
     * bundle, and answers true whatever the router does.
     */
    private boolean openRouterPath(String urlString, Context context, EventParamHelper helper) {
        Bundle extra = new Bundle();
        if (helper != null) {
            helper.toBundle(extra);
        }
        com.bytedance.router.h.a(context, urlString).a(extra).a();

        return true;
    }

    /**
     * Applies up to three rewrites in order; the conditions read the original URI while each
     * rebuild starts from the current target. forum_type=4 becomes host challenge, path detail,
     * with type challenge_topic and the topic_id. A topbuzz host whose path starts with
     * /user_profile_v2 gets buzz in place of topbuzz. A path starting /start_live or /live_room
     * becomes live_version_upgrade with query and fragment kept.
     */
    private Uri rewriteUri(Uri uri, Bundle source) {
        String path = uri.getPath();
        String host = uri.getAuthority();
        Uri target = uri;
        // forum_type 4 opens the challenge topic detail
        if (getLongParam(uri, "forum_type") == 4) {
            String topic_id = getParam(uri, "topic_id");
            target = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority("challenge")
                    .path("detail")
                    .appendQueryParameter("url_challenge_detail_type", "challenge_topic")
                    .appendQueryParameter("url_challenge_detail_id", topic_id)
                    .build();
        }
        // character replace for topbuzz -> buzz
        if (host != null && host.startsWith("topbuzz") && path != null && path.startsWith("/user_profile_v2")) {
            host = host.replace("topbuzz", "buzz");
            // user_id is copied into the source only when the source lacks one; a missing or
            // unparsable value is stored as 0.
            if (source != null && !source.containsKey("user_id")) {
                long userId = 0;
                try {
                    userId = Long.valueOf(uri.getQueryParameter("user_id"));
                } catch (Exception ignored) {
                }
                source.putLong("user_id", userId);
            }
            target = new Uri.Builder()
                    .scheme(target.getScheme())
                    .authority(host)
                    .path(target.getPath())
                    .query(target.getQuery())
                    .fragment(target.getFragment())
                    .build();
        }

        if (host != null && path != null && (path.startsWith("/start_live") || path.startsWith("/live_room"))) {
            target = new Uri.Builder()
                    .scheme(target.getScheme())
                    .authority(host)
                    .path("live_version_upgrade")
                    .query(target.getQuery())
                    .fragment(target.getFragment())
                    .build();
        }

        return target;
    }

    /**
     * Starts the view Intent in the named package only when exactly one matching activity
     * resolves; zero or several resolvers answer false without starting anything.
     */
    private boolean openWhatsApp(Context context, Uri uri) {
        boolean handle = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.whatsapp");
        intent.setData(uri);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && !list.isEmpty()) {
            if (list.size() <= 1) {
                handle = true;
                context.startActivity(intent);
            }
        }

        return handle;
    }

    /**
     * Pins the Intent to the platform store package when it is among the resolvers and otherwise
     * lets the system pick. With no resolver at all, the market details prefix is swapped for the
     * store's https details page, which opens in the browser activity.
     */
    private boolean openMarket(Context context, Uri uri, boolean mNeedNewTask, Bundle source) {
        boolean handle = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        List<ResolveInfo> list =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && !list.isEmpty()) {
            for (ResolveInfo resolveInfo : list) {
                if ("com.android.vending".equals(resolveInfo.activityInfo.packageName)) {
                    intent.setPackage(resolveInfo.activityInfo.packageName);
                    break;
                }
            }
            handle = true;
            context.startActivity(intent);
        } else {
            String urlAlt =
                    uri.toString().replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
            handle = openWebView(context, Uri.parse(urlAlt), false, mNeedNewTask, false, source);
        }
        return handle;
    }

    private boolean openIntentScheme(Context context, Uri uri) {
        boolean handle = false;
        Intent intent = new Intent();
        String fragment = uri.getFragment();
        String[] params = fragment.split(";");
        for (String param : params) {
            if (param.startsWith("scheme=")) {
                intent.setData(Uri.parse(param.substring(7) + "://" + uri.getHost() + uri.getPath()));
            } else if (param.startsWith("action=")) {
                intent.setAction(param.substring(7));
            } else if (param.startsWith("category=")) {
                intent.addCategory(param.substring(9));
            } else if (param.startsWith("package=")) {
                intent.setPackage(param.substring(8));
            } else if (param.startsWith("component=")) {
                intent.setComponent(ComponentName.unflattenFromString(param.substring(10)));
            }
        }
        // Answers false when any resolver is a non-exported activity in this app's own package;
        // otherwise the Intent starts if at least one activity resolves, and false is returned
        // when none does.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list != null && list.size() > 0) {
            String ownPackage = context.getPackageName();
            for (ResolveInfo resolveInfo : list) {
                if (resolveInfo.activityInfo != null && !resolveInfo.activityInfo.exported
                        && TextUtils.equals(ownPackage, resolveInfo.activityInfo.packageName)) {
                    return false;
                }
            }
            handle = true;
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        return handle;
    }

    /**
     * Matches only the exact hosts flow, news and catalog; handleOpenUrl sends these to UriHandler
     * ahead of the detail cases.
     */
    public static boolean isFeedHost(Uri uri) {
        String host = uri.getHost();
        return "flow".equals(host) || "news".equals(host) || "catalog".equals(host);
    }

    private Intent buildMessageDetailIntent(Context context, String urlString, Bundle source) {
        if (context == null || TextUtils.isEmpty(urlString)) {
            return null;
        }
        String utmUrl = urlString.replace("message_detail", "detail");
        return buildMessageIntent(context, utmUrl, source);
    }

    private Intent buildMessageCommentDetailIntent(Context context, String urlString, Bundle source) {
        if (context == null || TextUtils.isEmpty(urlString)) {
            return null;
        }
        // message_comment_detail maps to comment_detail, the host the main screen receives in
        // message_open_url.
        String utmUrl = urlString.replace("message_comment_detail", "comment_detail");
        return buildMessageIntent(context, utmUrl, source);
    }

    private Intent buildMessageCommentDiggIntent(Context context, String urlString, Bundle source) {
        if (context == null || TextUtils.isEmpty(urlString)) {
            return null;
        }
        // message_comment_digg also maps to comment_detail, so both message comment hosts open the
        // same kind of target URL.
        String utmUrl = urlString.replace("message_comment_digg", "comment_detail");
        return buildMessageIntent(context, utmUrl, source);
    }

    /**
     * Sends the notify entrance click event and its entrance form, then returns the main Intent
     * opening tab 3 with the URL in message_open_url. message_impr_id defaults to -1, and with a
     * null source the impression ID stays unset because the exception is swallowed.
     */
    private Intent buildMessageIntent(Context context, String urlString, Bundle source) {
        if (context == null || TextUtils.isEmpty(urlString)) {
            return null;
        }
        AppEvents.NotifyEntranceClickEvent notifyEntranceClickEvent = new AppEvents.NotifyEntranceClickEvent();
        notifyEntranceClickEvent.mNotifyEntranceBadgeCount = "0";
        notifyEntranceClickEvent.mLoginStatus = AccountDataManager.getInstance().isLogin() ? 1 : 0;
        notifyEntranceClickEvent.mEnterBy = "interaction";
        try {
            notifyEntranceClickEvent.mImprId = String.valueOf(source.getLong("message_impr_id", -1));
        } catch (Exception e) {
            // ignored
        }
        StatisticSender.send(context, notifyEntranceClickEvent);
        StatisticSender.send(context, notifyEntranceClickEvent.buildEntranceEvent(null));

        Intent intent = AppData.getInstance().getMainIntent();
        intent.putExtra("open_tab_name", 3);
        intent.putExtra("message_open_url", urlString);
        intent.putExtra("from_notification", true);
        // Source extras are added last, so a source key named like one of the three values above
        // replaces it.
        intent.putExtras(source);
        return intent;
    }

    /**
     * group_id, item_id and comment_id must be present and digits only, or the result is null.
     * hl_reply_id falls back to 0, and show_keyboard defaults to true when absent;
     * show_keyboard=yes gives false because only a true spelling parses as true.
     */
    private Intent buildCommentIntent(Context context, Uri uri) {
        String groupIdStr = uri.getQueryParameter("group_id");
        if (TextUtils.isEmpty(groupIdStr) || !TextUtils.isDigitsOnly(groupIdStr)) {
            return null;
        }
        long groupId = Long.valueOf(groupIdStr);

        String itemIdStr = uri.getQueryParameter("item_id");
        if (TextUtils.isEmpty(itemIdStr) || !TextUtils.isDigitsOnly(itemIdStr)) {
            return null;
        }

        long itemId = Long.valueOf(itemIdStr);
        String commentIdStr = uri.getQueryParameter("comment_id");
        if (TextUtils.isEmpty(commentIdStr) || !TextUtils.isDigitsOnly(commentIdStr)) {
            return null;
        }

        long commentId = Long.valueOf(commentIdStr);
        String replyIdStr = uri.getQueryParameter("hl_reply_id");
        long replyId = (TextUtils.isEmpty(replyIdStr) || !TextUtils.isDigitsOnly(replyIdStr)) ? 0 : Long.valueOf(replyIdStr);

        String showKeyboardStr = uri.getQueryParameter("show_keyboard");
        boolean showKeyboard = true;
        try {
            showKeyboard = showKeyboardStr == null || Boolean.valueOf(showKeyboardStr);
        } catch (Exception e) {

        }
        String logExtra = PushMessageModel.getLogExtraFromUri(uri);
        Intent intent = new Intent(context, TopbuzzServiceProxy.INSTANCE.getDetailActivityClass());

        intent.putExtra("ext_from_where", "notification");
        intent.putExtra("ext_group_id", groupId);
        intent.putExtra("ext_item_id", itemId);
        intent.putExtra("ext_comment_id", commentId);
        intent.putExtra("ext_reply_id", replyId);
        intent.putExtra("show_keyboard", showKeyboard);
        intent.putExtra("log_extra", logExtra);

        // The source parameter is an AppSourceInfoEvent with source Message, serialized to JSON
        // through the shared Gson instance.
        AppEvents.AppSourceInfoEvent sourceParamEvent = new AppEvents.AppSourceInfoEvent();
        sourceParamEvent.mSource = "Message";
        String sourceParamStr = GsonProvider.getInstance().toJson(sourceParamEvent);
        intent.putExtra("ext_source_param", sourceParamStr);

        return intent;
    }

    /**
     * Returns null when the feedback service offers no Intent; otherwise limits the screen with
     * my_option_only and a fixed app key, forwarding from_notification only when the source sets
     * it.
     */
    private Intent buildFeedbackIntent(Context context, String uri, Bundle source) {
        Intent intent = FeedbackServiceLocator.getFeedbackService().getFeedbackIntent(context);
        if (intent == null) {
            return intent;
        }
        intent.putExtra("my_option_only", true);
        intent.putExtra("key_appkey", "article-pagenewark-android");
        boolean fromNotification = source != null && source.getBoolean("from_notification", false);
        if (fromNotification) {
            intent.putExtra("from_notification", true);
        }
        return intent;
    }

    /**
     * Reopens the main screen with CLEAR_TOP and SINGLE_TOP, forwarding channel_id, tab, feature
     * name, enter_from and position. msg_from is -1 without a source but 0 when a source lacks the
     * key, because Bundle.getInt defaults to 0. bundle_enter_type_reason defaults to -1 when
     * missing or not a number.
     */
    private Intent buildMainIntent(Context context, String uri, Bundle source) {
        Uri mainUrl = Uri.parse(uri);
        int msgFrom = source == null ? -1 : source.getInt("msg_from");
        String channelId = getParam(mainUrl, "channel_id");
        String tab = getParam(mainUrl, "tab");

        String featureName = getParam(mainUrl, "open_feature_name");
        String enterFrom = getParam(mainUrl, "enter_from");
        String platform = getParam(mainUrl, "position");

        Intent intent = AppData.getInstance().getMainIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("open_category_name", channelId);
        intent.putExtra("msg_from", msgFrom);
        intent.putExtra("open_tab_name", tab);
        intent.putExtra("open_feature_name", featureName);
        intent.putExtra("enter_from", enterFrom);
        intent.putExtra("position", platform);
        String logExtra = getParam(mainUrl, "log_extra");
        if (!StringUtils.isEmpty(logExtra)) {
            intent.putExtra("log_extra", logExtra);
        }

        int bundleEnterTypeReason = getIntParamWithDefault(mainUrl, "bundle_enter_type_reason", -1);
        intent.putExtra("bundle_enter_type_reason", bundleEnterTypeReason);

        Logger.d("ChannelId", "AdsAppActivity: " + msgFrom + " " + logExtra);
        return intent;
    }

    /**
     * Records the link with DeferredLinkTracker first, then returns null when instant_execute is 0
     * or the tracker reports it already handled. Otherwise the first match wins: a channel_id
     * opens the main screen, else search_query opens search, else a positive group_id opens a
     * detail page; the main and search choices also clear the task.
     */
    private Intent buildColdBootDetailIntent(Context context, String uri, Bundle source) {
        Uri mUrl = Uri.parse(uri);
        DeferredLinkTracker.handleUri(mUrl);

        int instant = getIntParamOrDefault(mUrl, "instant_execute", 1);
        if (instant == 0) {
            return null;
        }
        if (DeferredLinkTracker.isUriHandled(mUrl)) {
            return null;
        }
        long groupId = getLongParam(mUrl, "group_id");
        String channelId = getParam(mUrl, "channel_id");
        String tab = getParam(mUrl, "tab");
        Intent intent = null;
        String query = getParam(mUrl, "search_query");
        if (!TextUtils.isEmpty(channelId)) {
            intent = AppData.getInstance().getMainIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("open_category_name", channelId);
            intent.putExtra("open_tab_name", tab);
        } else if (!TextUtils.isEmpty(query)) {
            intent = new Intent(context, SearchRouter.activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("search_query_keyword", query);
        } else if (groupId > 0) {
            long itemId = getLongParamOrDefault(mUrl, "item_id", 0);
            int aggrType = getIntParamOrDefault(mUrl, "aggr_type", 0);
            String logExtra = getParam(mUrl, "log_extra");
            // detail_type defaults to 1; video types take the start Intent and all others the
            // settings Intent from TopbuzzServiceProxy.
            int detailType = getIntParamOrDefault(mUrl, "detail_type", 1);
            if (ArticleListUtils.isVideoType(detailType)) {
                intent = TopbuzzServiceProxy.INSTANCE.getStartIntent(context);
            } else {
                intent = TopbuzzServiceProxy.INSTANCE.getSettingsIntent(context);
            }
            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", groupId);
            intent.putExtra("item_id", itemId);
            intent.putExtra("aggr_type", aggrType);
            intent.putExtra("detail_type", detailType);
            if (!StringUtils.isEmpty(logExtra)) {
                intent.putExtra("log_extra", logExtra);
            }
        }
        // The Source field uses the bundle's detail_source, or Open Url when that is empty. When
        // no choice above matched, intent is still null, the putExtra throws, the exception is
        // swallowed and null is returned.
        try {
            JSONObject jsonObject = new JSONObject();
            String detailSource = source == null ? null : source.getString("detail_source");
            jsonObject.put("Source", StringUtils.isEmpty(detailSource) ? "Open Url" : detailSource);
            intent.putExtra("detail_source", jsonObject.toString());
        } catch (Exception ignored) {

        }
        // NEW_TASK is always added here, so the Intent can be started from any context.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Returns null only for an empty string; otherwise the category screen receives category and
     * name, plus detail_source as channel_detail_source when present.
     */
    private Intent buildChannelIntent(Context context, String uri, Bundle source) {
        if (StringUtils.isEmpty(uri)) {
            return null;
        }
        Uri mUrl = Uri.parse(uri);
        Intent intent = new Intent(context, FeedClasses.categoryClass);
        String category = getParam(mUrl, "category");
        String channelName = getParam(mUrl, "name");
        intent.putExtra("category", category);
        intent.putExtra("channel_name", channelName);
        String source_str = source == null ? null : source.getString("detail_source");
        if (!StringUtils.isEmpty(source_str)) {
            intent.putExtra("channel_detail_source", source_str);
        }
        return intent;
    }

    /**
     * force_open=true takes priority and opens search with category 0 and no keyword. Otherwise a
     * URL naming neither query nor display_text gives null; display_text is preferred as keyword
     * with query as fallback, and the whole URL travels as search_query_url.
     */
    private Intent buildSearchIntent(final Context context, String uri) {
        Intent intent = null;
        if (StringUtils.isEmpty(uri)) {
            return intent;
        }
        Uri mUrl = Uri.parse(uri);
        try {
            Set<String> paramNames = mUrl.getQueryParameterNames();

            //强制进入搜索tab
            if (mUrl.getBooleanQueryParameter("force_open", false)) {
                intent = new Intent(context, SearchRouter.activityClass);
                intent.putExtra("category", String.valueOf(0));
                return intent;
            }
            if (paramNames != null && !paramNames.contains("query") && !paramNames
                    .contains("display_text")) {
                return intent;
            }
        } catch (Exception e) {
            return null;
        }
        intent = new Intent(context, SearchRouter.activityClass);
        String keyword = mUrl.getQueryParameter("display_text");
        if (TextUtils.isEmpty(keyword)) {
            keyword = mUrl.getQueryParameter("query");
        }

        intent.putExtra("search_query_keyword", keyword);
        intent.putExtra("search_query_url", mUrl.toString());
        intent.putExtra("category", String.valueOf(0));
        return intent;
    }

    /**
     * Opens the category list screen with from_intent set, with no values read from the URL.
     */
    private Intent buildExploreIntent(final Context context) {
        Intent intent = new Intent(context, SubscribeActivities.categoryListActivity);
        intent.putExtra("from_intent", true);
        return intent;
    }

    /**
     * 为推送打开页面统一入口schema
     */
    @Override
    public boolean handleIntent(Context context, Intent intent) {
        // For push-opened intents, reports the click and gathers the message fields into a source
        // bundle before opening the Intent's data URI through openUrl with a new helper. Non-push
        // intents open with an empty bundle. Any failure while collecting push fields is
        // swallowed; since the bundle writes come last, an early failure leaves the bundle empty.
        boolean fromNotification = intent.getBooleanExtra("from_notification", false);
        Uri url = intent.getData();
        Bundle source = new Bundle();
        if (fromNotification) {
            try {
                long groupId = intent.getLongExtra("message_group_id", 0);
                ServiceManager.getServiceOrNull(PushClickReporter.class).reportClick(groupId);

                int msgFrom = intent.getIntExtra("msg_from", -1);

                String pushExtra = intent.getStringExtra("message_push_extra");
                long itemId = getLongParamOrDefault(url, "item_id", 0);
                int aggrType = getIntParamOrDefault(url, "aggr_type", 0);
                long imprId = intent.getLongExtra("message_impr_id", -1);
                String logExtra = getParam(url, "log_extra");
                boolean hasImage = intent.getBooleanExtra("has_image", false);
                boolean hasImageUrl = intent.getBooleanExtra("has_image_url", false);

                final String mediaId = intent.getStringExtra("media_id");

                ServiceManager.getServiceOrNull(PushMessageHandler.class).handleIntent(context, intent);

                JSONObject logJson = new JSONObject();
                logJson.put("Source", "Notification");
                // msg_from 1 and 4 both log Notify, 2 logs Alert and 3 logs Window; any other
                // value adds no notification type.
                switch (msgFrom) {
                    case 1:
                        logJson.put("Source Notification Type", "Notify");
                        break;
                    case 2:
                        logJson.put("Source Notification Type", "Alert");
                        break;
                    case 3:
                        logJson.put("Source Notification Type", "Window");
                        break;
                    case 4:
                        logJson.put("Source Notification Type", "Notify");
                        break;
                    default:
                        break;
                }
                logJson.put("Source Aggr Type", aggrType);
                logJson.put("Source Group ID", String.valueOf(groupId));
                logJson.put("Source Item ID", String.valueOf(itemId));
                // log_extra from the URL is merged into the log JSON, which becomes detail_source
                // for the detail and cold-boot builders.
                if (!StringUtils.isEmpty(logExtra)) {
                    logJson = ActivityUtils.mergeJson(logJson, logExtra);
                }
                String infoSource = logJson.toString();
                source.putString("detail_source", infoSource);
                source.putString("message_push_extra", pushExtra);
                source.putBoolean("has_image", hasImage);
                source.putBoolean("has_image_url", hasImageUrl);
                source.putBoolean("from_notification", true);
                source.putInt("msg_from", msgFrom);
                source.putLong("message_impr_id", imprId);
                source.putBoolean("view_single_id", true);
                if (!TextUtils.isEmpty(mediaId)) {
                    source.putString("media_id", mediaId);
                }
            } catch (Exception e) {
            }
        }
        // The Intent must carry data; a null URI throws here, outside the try.
        return openUrl(context, url.toString(), source, null);
    }

    /**
     * Launches the browser activity with the URL and display flags read from its query. Under
     * isHeloMode the route differs and the URL gains client query parameters and a referer;
     * otherwise the URL is used as given. Bundle values are copied last and override earlier
     * extras of the same key, and needForResult starts for result with request code 3 when the
     * context is an Activity.
     */
    private boolean openWebView(Context context, Uri instantUrl, boolean needCommonParams, boolean mNeedNewTask,
            boolean needForResult, Bundle bundle) {
        Intent intent = null;
        if (AppConstants.isHeloMode) {
            intent = com.bytedance.router.h.a(context, "//buzz/browser_activity").b();
            // Helo mode adds its own common query parameters
            Uri.Builder uriBuilder = instantUrl.buildUpon()
                    .appendQueryParameter("helo_ver", AppConstants.heloVersion)
                    .appendQueryParameter("helo_api_ver", "" + AppConstants.heloApiVersion)
                    .appendQueryParameter("helo_language", AppLocaleManager.getLocale().getLanguage())
                    .appendQueryParameter("helo_region", AppLocaleManager.getRegionLocale().getLanguage())
                    .appendQueryParameter("device_id", ServiceManager
                            .getServiceOrNull(AppStateManager.class).getSessionId())
                    .appendQueryParameter("helo_aid",
                            "" + AppConstants.heloAid)
                    .appendQueryParameter("channel", "gp")
                    .appendQueryParameter("device_type", Build.MODEL)
                    .appendQueryParameter("os", "android")
                    .appendQueryParameter("version_code",
                            "" + AppConstants.APP_VERSION_CODE)
                    .appendQueryParameter("long_version_code",
                            "" + AppConstants.APP_VERSION_CODE)
                    .appendQueryParameter("is_install_whatsapp",
                            String.valueOf(ShareAppChecker.INSTANCE.isWhatsAppInstalled(context) ? 1 : 0));
            try {
                String osVersion = Build.VERSION.RELEASE;
                // The OS release is cut to its first ten characters before being appended.
                osVersion = osVersion != null && osVersion.length() > 10 ? osVersion.substring(0, 10) : osVersion;
                uriBuilder.appendQueryParameter("os_version", osVersion);
            } catch (Exception e) {

            }

            intent.setData(uriBuilder.build());
            boolean preventBackEvent = getIntParamZero(instantUrl, "prevent_back_event") == 1;
            intent.putExtra("prevent_back_event", preventBackEvent);
            intent.putExtra("referer", "https://helo-app.com");
        } else {
            intent = com.bytedance.router.h.a(context, "//browser_activity").b();
            intent.setData(instantUrl);
        }

        // Flag parameters count only when exactly 1; use_web_title alone defaults to 1, so the
        // page title is used unless the query sets another number.
        boolean hide_navigation_bar = getIntParamZero(instantUrl, "hide_navigation_bar") == 1;
        intent.putExtra("hide_navigation_bar", hide_navigation_bar);

        int hide_more_button = getIntParamZero(instantUrl, "hide_more_button");
        int use_web_title = getIntParamWithDefault(instantUrl, "use_web_title", 1);
        intent.putExtra("bundle_user_webview_title", use_web_title == 1);
        intent.putExtra("hide_more_button", hide_more_button == 1);
        boolean allowsCustomFragment =
                getIntParamZero(instantUrl, "allows_custom_fragment") == 1;
        intent.putExtra("allows_custom_fragment", allowsCustomFragment);
        String title = instantUrl.getQueryParameter("title");
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        String trackKey = instantUrl.getQueryParameter("webview_track_key");
        if (!StringUtils.isEmpty(trackKey)) {
            intent.putExtra("webview_track_key", trackKey);
        }
        String backgroundColor = instantUrl.getQueryParameter("background_color");
        if (!StringUtils.isEmpty(backgroundColor)) {
            intent.putExtra("status_bar_color", backgroundColor);
        }

        intent.putExtra("need_common_params", needCommonParams);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            // A hide_more_button boolean in the bundle replaces the query value; without one, the
            // query's value is kept.
            intent.putExtra("hide_more_button", bundle.getBoolean("hide_more_button", hide_more_button == 1));
        }
        // Outside isHeloMode a non-null bundle sets prevent_back_event, defaulting to true when
        // the bundle lacks the key.
        if (bundle != null && !AppConstants.isHeloMode) {
            intent.putExtra("prevent_back_event",
                    bundle.getBoolean("prevent_back_event", true));
        }

        // The pendant title resource is written into the bundle, not the Intent, so it reaches the
        // Intent through the putExtras call that follows.
        if (bundle != null && instantUrl.toString().contains("/app/pendant")) {
            bundle.putInt("web_view_title", R.drawable.avatar_pendant_webview_tittle);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (needForResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 3);
        } else {
            context.startActivity(intent);
        }

        return true;
    }

    /**
     * Reads the target from the url query value and decodes it once when it contains no ://
     * separator, as in an encoded %3A%2F%2F form. A close_action makes the browser start for a
     * result. The source and the helper's values, copied into a new helper, form the bundle; any
     * failure answers false.
     */
    private boolean openWebViewFromUrl(Context context, Uri url, boolean mNeedNewTask, Bundle source,
            EventParamHelper helper) {
        try {
            String intentUrl = url.getQueryParameter("url");
            if (StringUtils.isEmpty(intentUrl)) {
                return false;
            }
            if (!intentUrl.contains("://")) {
                intentUrl = URLDecoder.decode(intentUrl, "UTF-8");
            }
            boolean needForResult = false;
            Uri.Builder builder = Uri.parse(intentUrl).buildUpon();
            String intentTargetWebView = url.getQueryParameter("target_webview");
            Uri instantUrl = builder.build();
            boolean needCommonParams =
                    "true".equalsIgnoreCase(instantUrl.getQueryParameter("need_common_params"));

            Bundle bundle = new Bundle();
            String closeAction = getParam(url, "close_action");
            if (!TextUtils.isEmpty(closeAction)) {
                needForResult = true;
                bundle.putString("close_action", closeAction);
            }
            if (source != null) {
                bundle.putAll(source);
            }
            EventParamHelper webViewHelper = new EventParamHelper(helper, SchemeRouter.class.getSimpleName());
            webViewHelper.toBundle(bundle);
            openWebView(context, instantUrl, needCommonParams,
                    mNeedNewTask, needForResult, bundle);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null context or URI, when user_id is missing or not a number, or on any
     * builder error; name and avatar come only from the source bundle.
     */
    private Intent buildNativeProfileIntent(
            Context context,
            Uri uri,
            Bundle source,
            EventParamHelper helper) {
        if (context == null || uri == null) {
            return null;
        }

        try {
            long userId = Long.parseLong(uri.getQueryParameter("user_id"));
            String targetTab = uri.getQueryParameter("target_tab");
            String log_pb = uri.getQueryParameter("log_pb");
            String userName = null;
            String avatarUrl = null;

            if (helper == null) {
                helper = new EventParamHelper(getClass().getName());
            }

            if (source != null) {
                userName = source.getString("user_name");
                avatarUrl = source.getString("avatar_url");
            }
            return ProfileIntentBuilder.create(context)
                    .withUserId(userId)
                    .withAvatarUrl(avatarUrl)
                    .withUserName(userName)
                    .withTargetTab(targetTab)
                    .withLogPb(log_pb)
                    .buildIntent(helper);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only msg_type 111 leads to an Intent; a missing or non-numeric type is logged and gives
     * null.
     */
    private Intent buildNotificationIntent(Context context, Uri mUrl) {
        try {
            int msgType = Integer.parseInt(mUrl.getQueryParameter("msg_type"));
            if (msgType == 111) {
                return buildNotificationDetailIntent(context, mUrl);
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return null;
    }

    /**
     * Parses msg_type and msg_id strictly, so either failing gives null instead of an Intent with
     * partial extras.
     */
    private Intent buildNotificationDetailIntent(Context context, Uri mUrl) {
        try {
            int msgType = Integer.parseInt(mUrl.getQueryParameter("msg_type"));
            long msgId = Long.parseLong(mUrl.getQueryParameter("msg_id"));
            Intent intent =
                    new Intent(context, NotificationRegistry.followListActivityClass);
            intent.putExtra("notification_detail_msg_id", msgId);
            intent.putExtra("notification_detail_msg_type", msgType);
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when FeatureProvider has no tab style or that style has no handler; otherwise
     * the handler resolves the URI.
     */
    private Intent buildFeedIntent(Context context, Uri uri) {
        Intent intent = null;

        RouterProvider provider = ServiceManager.getServiceOrNull(FeatureProvider.class).getTabStyle();
        if (provider != null && provider.getHandler() != null) {
            intent = provider.getHandler().resolveIntent(context, uri);
        }
        return intent;
    }

    /**
     * Always returns an Intent for the alt feed class but fills extras only when the answer ID is
     * positive; ansid is read first and groupid when ansid is missing. Negative wenda_detail_type
     * and smart_type become 0, is_show_comment and is_write_answer count as true when positive,
     * and bundle_no_hw_acceleration is added only when no_hw is 1.
     */
    public Intent buildWendaIntent(Context context, String uri, Bundle source) {
        final Intent intent = new Intent(context, FeedClasses.altClass);
        Uri mUrl = Uri.parse(uri);
        String apiParam = getParam(mUrl, "api_param");
        String wendaEnterType = getParam(mUrl, "type");
        int wendaDetailType = getIntParam(mUrl, "wenda_detail_type");
        int smartType = getIntParam(mUrl, "smart_type");
        int isShowComment = getIntParam(mUrl, "is_show_comment");
        long ansId = getLongParam(mUrl, "ansid");
        if (ansId == -1) {
            ansId = getLongParam(mUrl, "groupid");
        }
        String msgId = getParam(mUrl, "msg_id");
        int isWriteAnswer = getIntParam(mUrl, "is_write_answer");

        boolean stopHwAcc = false;
        if (mUrl != null) {
            final String stopHwStr = mUrl.getQueryParameter("no_hw");
            stopHwAcc = isTrueString(stopHwStr);
        }

        if (ansId > 0) {
            Intent tmpIntent = new Intent();
            tmpIntent.putExtra("view_single_id", true);
            tmpIntent.putExtra("group_id", ansId);
            tmpIntent.putExtra("enter_from", getParam(mUrl, "enter_from"));
            tmpIntent.putExtra("is_show_comment", isShowComment > 0);
            tmpIntent.putExtra("type", wendaEnterType);
            tmpIntent.putExtra("msg_id", msgId);
            tmpIntent.putExtra("is_write_answer", isWriteAnswer > 0);
            tmpIntent.putExtra("wenda_detail_type", wendaDetailType < 0 ? 0 : wendaDetailType);
            tmpIntent.putExtra("smart_type", smartType < 0 ? 0 : smartType);
            String gdExtJson = getParam(mUrl, "gd_ext_json");
            JsonUtils.optString(gdExtJson, "enter_from");
            tmpIntent.putExtra("gd_ext_json",gdExtJson);
            if (stopHwAcc) {
                tmpIntent.putExtra("bundle_no_hw_acceleration", stopHwAcc);
            }
            // Extras are staged in a temporary Intent and copied over in one step; api_param is
            // added only when present.
            intent.putExtras(tmpIntent.getExtras());
            if (!TextUtils.isEmpty(apiParam)) {
                intent.putExtra("api_param", apiParam);
            }
        }
        return intent;
    }

    /**
     * Returns an empty bundle unless group_id is positive. showcomment=1 forces the comment
     * section. City, channel, impression and log values are added only when present, and the
     * notification fields are written after mergeSourceBundle runs, so they take precedence for
     * those keys.
     */
    private Bundle buildDetailBundle(final String uri, Bundle source) {
        Bundle bundle = new Bundle();
        Uri mUrl = Uri.parse(uri);
        long groupId = getLongParam(mUrl, "group_id");
        long itemId = getLongParamOrDefault(mUrl, "item_id", 0);
        int aggrType = getIntParamOrDefault(mUrl, "aggr_type", 0);
        String logExtra = getParam(mUrl, "log_extra");
        String cityCode = getParam(mUrl, "city_code");
        String jumpChannelId = getParam(
                mUrl, "jump_channel_id");
        int detailType = getIntParamOrDefault(mUrl, "detail_type", 1);
        String section = getParam(mUrl, "section");
        boolean showComment = mUrl != null && isTrueString(mUrl.getQueryParameter("showcomment"));
        if (showComment) {
            section = "comment";
        }
        boolean stopHwAcc = false;
        if (mUrl != null) {
            final String stopHwStr = mUrl.getQueryParameter("no_hw");
            stopHwAcc = isTrueString(stopHwStr);
        }
        long imprId = getLongParam(mUrl, "impr_id");

        if (groupId > 0) {
            boolean fromNotification = source != null && source.getBoolean("from_notification", false);

            bundle.putBoolean("view_single_id", true);
            bundle.putLong("group_id", groupId);
            bundle.putLong("item_id", itemId);
            bundle.putInt("aggr_type", aggrType);
            bundle.putInt("detail_type", detailType);
            bundle.putString("section", section);
            if (!StringUtils.isEmpty(cityCode)) {
                bundle.putString("city_code", cityCode);
            }
            if (!StringUtils.isEmpty(jumpChannelId)) {
                bundle.putString("jump_channel_id", jumpChannelId);
            }

            if (imprId > 0) {
                bundle.putLong("impr_id", imprId);
            }

            if (!StringUtils.isEmpty(logExtra)) {
                bundle.putString("log_extra", logExtra);
            }

            SchemaStatisticsFacade.mergeSourceBundle(source, bundle);

            if (stopHwAcc) {
                bundle.putBoolean("bundle_no_hw_acceleration", true);
            }

            //Notification
            if (fromNotification) {
                bundle.putBoolean("from_notification", true);
                // source is non-null here, because fromNotification is true only when a source
                // exists.
                bundle.putString("message_push_extra", source.getString("message_push_extra"));
                bundle.putLong("message_group_id", groupId);
            }
        }
        return bundle;
    }

    /**
     * Returns null unless group_id is positive. The Intent class follows detail_type, the extras
     * come from buildDetailBundle, and SmartView parameters are set for the group as a side
     * effect. For notification opens in run mode 1 the target class is swapped, to InitScheduler's
     * detail class under isHeloMode and to the article class otherwise, CLEAR_TOP is added, and
     * the push open is then recorded.
     */
    public Intent buildDetailIntent(Context context, String uri, Bundle source) {
        if (Logger.debug()) {
            Logger.d("AdsAppActivity", "detail start");
        }
        Uri mUrl = Uri.parse(uri);
        long groupId = getLongParam(mUrl, "group_id");
        int detailType = getIntParamOrDefault(mUrl, "detail_type", 1);

        Intent intent = null;
        if (groupId > 0) {
            SmartView.setParams(new SmartView.SmartViewParams(groupId));

            boolean fromNotification = source != null && source.getBoolean("from_notification", false);
            if (ArticleListUtils.isVideoType(detailType)) {
                intent = TopbuzzServiceProxy.INSTANCE.getStartIntent(context);
            } else {
                intent = TopbuzzServiceProxy.INSTANCE.getSettingsIntent(context);
            }
            intent.putExtras(buildDetailBundle(uri, source));

            if (fromNotification) {

                AppData appData = AppData.getInstance();
                if (appData.getRunMode() == 1) {
                    if (AppConstants.isHeloMode) {
                        intent.setClass(context,
                                ServiceManager.getServiceOrNull(InitScheduler.class).getDetailActivityClass());
                    } else {
                        intent.setClass(context, TopbuzzServiceProxy.INSTANCE
                                .getArticleActivityClass());
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                ServiceManager.getServiceOrNull(PushMessageHandler.class).handleOpen(context, uri, source, null);
            }
            if (Logger.debug()) {
                Logger.d("AdsAppActivity", "detail end");
            }
        }
        return intent;
    }

    /**
     * Returns quietly for a null context or Intent. NEW_TASK is added when asked or when the
     * context is not an Activity, an Activity context also contributes the task bundle, and
     * TIME_PUSH_CLICK records the launch time in milliseconds.
     */
    private void startIntent(Context c, Intent intent, boolean mNeedNewTask, boolean splashAds) {
        if (c == null || intent == null) {
            return;
        }

        if (mNeedNewTask || !(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (c instanceof Activity) {
            Bundle taskBundle = buildTaskBundle((Activity) c, splashAds);
            if (taskBundle != null) {
                intent.putExtras(taskBundle);
            }
        }
        intent.putExtra("TIME_PUSH_CLICK", System.currentTimeMillis());
        c.startActivity(intent);
    }

    /**
     * Uses the same NEW_TASK rule as startIntent but adds no task bundle or timestamp; a
     * non-Activity context starts normally and gets no result back.
     */
    private void startIntentForResult(Context c, Intent intent, boolean mNeedNewTask, int requestCode) {
        if (c == null || intent == null) {
            return;
        }

        if (mNeedNewTask || !(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (c instanceof Activity) {
            ((Activity) c).startActivityForResult(intent, requestCode);
        } else {
            c.startActivity(intent);
        }
    }

    /**
     * Clears the stored GDPR location permission before handing the context to
     * ContextAwareService.
     */
    private void openPrivacySetting(Context activity) {
        AppLocalSettings.getInstance().gdprLocationAllowed.setValue(false);
        ServiceManager.getServiceOrNull(ContextAwareService.class).onContextAttached(activity);
    }

    /**
     * True for sslocal or an exact match with the versioned value from getScheme; an empty scheme
     * is false.
     */
    public static boolean isSchemeHost(String scheme) {
        if (StringUtils.isEmpty(scheme)) {
            return false;
        }
        if ("sslocal".equals(scheme)) {
            return true;
        }

        String appScheme = getScheme();
        return !StringUtils.isEmpty(appScheme) && appScheme.equals(scheme);
    }

    /**
     * Replaces the -1 sentinel with the default, so an explicit -1 in the URL also becomes the
     * default: item_id=-1 with default 0 yields 0.
     */
    public static long getLongParamOrDefault(Uri mUrl, String key, long defaultValue) {
        long value = getLongParam(mUrl, key);
        return value == -1 ? defaultValue : value;
    }

    /**
     * A missing, empty or non-numeric value throws inside and comes back as -1.
     */
    public static long getLongParam(Uri mUrl, String key) {
        try {
            return Long.valueOf(mUrl.getQueryParameter(key));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Int form of getLongParamOrDefault with the same -1 sentinel rule.
     */
    public static int getIntParamOrDefault(Uri mUrl, String key, int defaultValue) {
        int value = getIntParam(mUrl, key);
        return value == -1 ? defaultValue : value;
    }

    /**
     * Missing or non-numeric values give -1, as do values beyond the int range, which fail to
     * parse.
     */
    public static int getIntParam(Uri mUrl, String key) {
        try {
            return Integer.valueOf(mUrl.getQueryParameter(key));
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getParam(Uri mUrl, String key) {
        return StringUtils.getParameterString(mUrl, key);
    }

    /**
     * Only the exact string 1 counts as true; true or yes do not.
     */
    protected static boolean isTrueString(final String str) {
        return !StringUtils.isEmpty(str) && "1".equals(str);
    }

    /**
     * Reads through getParam and falls back to 0 on any failure; unlike getIntParam, an explicit
     * -1 is returned as -1.
     */
    protected static int getIntParamZero(Uri mUrl, String key) {
        return getIntParamWithDefault(mUrl, key, 0);
    }

    /**
     * Any parse failure, including a missing value, keeps the default; a present value such as 5
     * is returned as 5.
     */
    protected static int getIntParamWithDefault(Uri mUrl, String key, int defaultValue) {
        String value = getParam(mUrl, key);
        int valuei = defaultValue;
        try {
            valuei = Integer.valueOf(value);
        } catch (Exception e) {

        }
        return valuei;
    }

    /**
     * Builds extras for launches from an Activity. stay_tt is 1 when splashAds is true and 0
     * otherwise, whatever isSameAppTask says. Only when isSameAppTask is false and splashAds is
     * false does it also add the second recent task's ID and base Intent as a URI_INTENT_SCHEME
     * string, ignoring any failure there.
     */
    protected Bundle buildTaskBundle(Activity activity, boolean splashAds) {
        Bundle bundle = null;
        if (activity == null) {
            return bundle;
        }

        bundle = new Bundle();

        boolean sameTask = isSameAppTask(activity);
        if (sameTask) {
            if (splashAds) {
                bundle.putInt("stay_tt", 1);
            } else {
                bundle.putInt("stay_tt", 0);
            }
        } else {
            if (splashAds) {
                bundle.putInt("stay_tt", 1);
            } else {
                bundle.putInt("stay_tt", 0);
                try {
                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        // At most two recent tasks are requested and index 1 is taken as the
                        // previous one, so with one task or none nothing is added.
                        List<ActivityManager.RecentTaskInfo> taskInfos = ActivityUtils.getRecentTasks(am, ActivityManager.RECENT_IGNORE_UNAVAILABLE, 2);
                        ActivityManager.RecentTaskInfo taskInfo = null;
                        if (taskInfos != null && taskInfos.size() > 1) {
                            taskInfo = taskInfos.get(1);
                        }
                        if (taskInfo != null && taskInfo.baseIntent != null) {
                            bundle.putInt("previous_task_id", taskInfo.id);
                            bundle.putString("previous_task_intent", taskInfo.baseIntent.toUri(1));
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        return bundle;
    }

    /**
     * False only for a detail host whose stay_tt query value is exactly 0; a null URI and every
     * other URL give true.
     */
    protected boolean shouldHandleDetail(Uri instantUri) {
        if (instantUri == null) {
            return true;
        }
        if ("detail".equals(instantUri.getHost())) {
            try {
                String stayTT = instantUri.getQueryParameter("stay_tt");
                if ("0".equals(stayTT)) {
                    return false;
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Searches up to two recent tasks for the activity's task and returns true when that task's
     * base component belongs to a different package; a task not found, missing data or any error
     * gives false.
     */
    protected boolean isSameAppTask(Activity activity) {
        if (activity == null) {
            return false;
        }

        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RecentTaskInfo> taskInfos = ActivityUtils.getRecentTasks(am, ActivityManager.RECENT_IGNORE_UNAVAILABLE, 2);
                if (taskInfos != null) {
                    for (ActivityManager.RecentTaskInfo taskInfo : taskInfos) {
                        if (taskInfo.id == activity.getTaskId() && taskInfo != null && taskInfo.baseIntent != null &&
                                taskInfo.baseIntent.getComponent() != null) {
                            String packageName = activity.getPackageName();
                            return !(packageName.equals(taskInfo.baseIntent.getComponent().getPackageName()));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
