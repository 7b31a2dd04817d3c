/*
 * Serves a web page's bridge calls. handleUri2 receives each call URI, lets the base bridge see it
 * first, then picks a handler by the URI host, and returns true whatever the host. Handlers read
 * query parameters, open screens through intents or looked-up services, run follow, digg, login
 * and share actions, and answer the page by passing a JSON result to callbackSuccessInternal under
 * the call's callback name. Network requests and link building run on an RxJava IO scheduler and
 * deliver their results on the main thread. Share outcomes arrive through shareListener, which
 * reuses the shareExtraJson that handleShare fills, and push-setting calls park their answers in
 * deferredCallbacks until the next onResume flushes them.
 */
package com.ss.android.application.app.schema;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.push.service.PushService;
import com.ss.android.application.app.browser.BrowserActivity;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.route.ProfileIntentBuilder;
import com.ss.android.application.app.schema.callback.ActionCallback;
import com.ss.android.application.app.schema.banner.AirtrackUrlBuilder;
import com.ss.android.application.app.schema.share.ShareSchemaHandler;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.local.LocalPageHolder;
import com.ss.android.application.article.share.ShareActionFactory2;
import com.ss.android.application.article.share.base.ShareSettings;
import com.ss.android.application.article.share.helper.ShareHelper;
import com.ss.android.application.article.subscribe.SubscribeActivities;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.application.ugc.UgcLaunchHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzImage;
import com.ss.android.buzz.feed.component.follow.FollowStateHelper;
import com.ss.android.buzz.router2.UriParamsKt;
import com.ss.android.detailaction.DetailActionEvent;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.hybird.HybridBridge;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareException;
import com.ss.android.share.ShareListener;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.notification.NotificationSettingUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.i18n.business.framework.init.service.ResultCallback;
import com.bytedance.i18n.business.framework.legacy.service.location2.LocationNotifier;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.business.mainpage.service.NativeRequestService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * contextRef, eventParamHelper, hostParams and the getStringParam, getIntParam and getLongParam
 * helpers are not declared in this class; they come from its supertypes, and every handler below
 * reads its input through them.
 */
public class SchemeJsBridge extends HybridBridge implements SchemeCallback {

    /**
     * Lets a host take the page's preventScroll requests. When one is set, preventScroll reports
     * the scrolling flag to it and does not touch the activity's slide-back setting.
     */
    public interface SlideScrollListener {
        void onScrollingChanged(boolean isScrolling);
    }

    /**
     * Construction only passes its arguments to the base bridge; the fields below start at their
     * declared values.
     */
    public SchemeJsBridge(Context context, WebView webview, StatisticParams baseEventParam) {
        super(context, webview, baseEventParam);
    }

    /**
     * Log extras for shares started by handleShare. The listener adds system_share_channel to it
     * and sends it with each result event, creating it when still null. handleShare replaces it
     * only for logged share types, so a share of another type reuses the extras left by the last
     * logged one.
     */
    public JSONObject shareExtraJson = null;
    /**
     * Optional listener for shareArticle calls and for the success or failure of network requests;
     * when it is null, only the page receives answers.
     */
    public ISchemaResultListener jsCallback;
    private SlideScrollListener slideListener;
    /**
     * True only while preventScroll runs. handleUri2 drops a preventScroll call that arrives while
     * it is set, so a call that re-enters from the listener or activity during that run is
     * ignored.
     */
    private boolean preventingScroll = false;
    private boolean paused = false;
    /**
     * Receives the outcome of shares started by handleShare. Each callback returns at once on a
     * null summary, and the others send statistic events through reportArticleShare or
     * reportShareResult.
     */
    ShareListener shareListener = new ShareListener() {
        @Override
        public void onShareStart(IShareSummary shareSummary) {
        }

        @Override
        public void onSharePrepared(IShareSummary shareSummary) {

        }

        @Override
        public void onShareComplete(IShareSummary shareSummary) {
            // complete share callback
            if (shareSummary == null) {
                return;
            }
            // Only channel 18 is logged on completion, as a "system" share at the toolbar
            // position; every channel, this one included, is also logged by the success, failure
            // and cancel callbacks.
            if (shareSummary.getChannel() == 18) {
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("position", EventUtils.ShareButtonIds.toolBar.paraName);
                    jsonObject.put("system_share_channel", shareSummary.getSystemShareChannel());
                    // This event carries a fresh JSON object rather than shareExtraJson, so the
                    // page's log extras are not attached to it.
                    reportArticleShare("system", jsonObject, AppContext.context, shareSummary);
                } catch (JSONException e) {
                    ErrorReporter.logError(e);
                }
            }
        }

        @Override
        public void onShareSuccess(IShareSummary shareSummary) {
            // share success callback
            if (shareSummary == null) {
                return;
            }
            try {
                // Created here when no logged share has filled it yet, so the result event always
                // has an object to carry the channel.
                if (shareExtraJson == null) {
                    shareExtraJson = new JSONObject();
                }
                shareExtraJson.put("system_share_channel", shareSummary.getSystemShareChannel());
                // Turns the numeric channel back into its event name, which becomes the share
                // channel of the result event.
                String shareChannel = ShareActionFactory2.getChannelName(shareSummary.getChannel());
                // reportShareResult also stores the v3 result event on the summary through
                // setResultEvent.
                reportShareResult(shareChannel, shareExtraJson, AppContext.context, "success", shareSummary);
                ToastUtils.showTextRes(R.string.share_posted, Toast.LENGTH_LONG);
            } catch (JSONException e) {
                ErrorReporter.logError(e);
            }
        }

        @Override
        public void onShareFailed(IShareSummary shareSummary, ShareException shareException) {
            // share fail callback
            if (shareSummary == null) {
                return;
            }
            try {
                if (shareExtraJson == null) {
                    shareExtraJson = new JSONObject();
                }
                shareExtraJson.put("system_share_channel", shareSummary.getSystemShareChannel());
                String shareChannel = ShareActionFactory2.getChannelName(shareSummary.getChannel());
                reportShareResult(shareChannel, shareExtraJson, AppContext.context, "fail", shareSummary);
                // Only channel 1 with an exception shows the exception's own message; every other
                // failure shows the generic share_failed text.
                if (shareSummary.getChannel() == 1 && shareException != null) {
                    ToastUtils.showText(shareException.getMessage(), Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showTextRes(R.string.share_failed, Toast.LENGTH_LONG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorReporter.logError(e);
            }
        }

        @Override
        public void onShareCancel(IShareSummary shareSummary) {
            if (shareSummary == null) {
                return;
            }

            try {
                if (shareExtraJson == null) {
                    shareExtraJson = new JSONObject();
                }
                shareExtraJson.put("system_share_channel", shareSummary.getSystemShareChannel());
                String shareChannel = ShareActionFactory2.getChannelName(shareSummary.getChannel());
                // A cancel sends the result event with type "cancel" and shows no toast, unlike
                // success and failure.
                reportShareResult(shareChannel, shareExtraJson, AppContext.context, "cancel", shareSummary);
            } catch (JSONException e) {
                ErrorReporter.logError(e);
            }
        }
    };

    /**
     * Answers queued by openNotification while the user is sent to a settings screen.
     * flushDeferredCallbacks runs and clears them in onResume, so each answer reports the push
     * status as it is when the page resumes.
     */
    private List<ActionCallback> deferredCallbacks =
            new ArrayList<ActionCallback>();

    @Override
    public void setListener(ISchemaResultListener listener) {
        jsCallback = listener;
    }

    public void setSlideListener(SlideScrollListener slideListener) {
        this.slideListener = slideListener;
    }

    /**
     * Dispatch looks only at the host; path is read but compared only for the topbuzz host. A host
     * that matches nothing still returns true, so every URI counts as consumed.
     */
    @Override
    public boolean handleUri2(Uri schemeUri) {
        // The base bridge sees every URI before the hosts below are checked; its return value is
        // not used.
        super.handleUri2(schemeUri);
        String host = schemeUri.getHost();
        String path = schemeUri.getPath();

        if ("updateCategory".equals(host)) {
            updateCategory(schemeUri);
        } else if ("webview".equals(host)) {
            openWebview(schemeUri);
        } else if ("request".equals(host)) {
            handleRequest(schemeUri);
        } else if ("user_profile".equals(host)) {
            openUserProfile(schemeUri);
        } else if ("location".equals(host)) {
            openLocation(schemeUri);
        } else if ("detail".equals(host)) {
            openDetail(schemeUri);
        } else if ("post_detail".equals(host)) {
            openPostDetail(schemeUri);
        } else if ("back".equals(host)) {
            handleBack(schemeUri);
        } else if ("share".equals(host)) {
            handleShare(schemeUri);
        } else if ("shareArticle".equals(host)) {
            handleShareArticle(schemeUri);
        } else if ("recordUGCVideo".equals(host)) {
            recordUgcVideo(schemeUri);
        } else if ("tip".equals(host)) {
            showTip(schemeUri);
        } else if ("alert".equals(host)) {
            showAlert(schemeUri);
        } else if ("navigator".equals(host)) {
            openNavigator(schemeUri);
        } else if ("explore".equals(host)) {
            openExplore();
        } else if ("preventScroll".equals(host)) {
            // Skips a nested preventScroll call; see preventingScroll.
            if (!preventingScroll) {
                preventScroll(schemeUri);
            }
        } else if ("googlemap".equals(host)) {
            openGoogleMap(schemeUri);
        } else if ("topicDetail".equals(host)) {
            openTopicDetail(schemeUri);
        } else if ("check_login".equals(host)) {
            checkLogin(schemeUri);
        } else if ("follow_media".equals(host)) {
            followMedia(schemeUri);
        } else if ("follow_hashtag".equals(host)) {
            followHashtag(schemeUri);
        } else if ("ActionPush".equals(host)) {
            handleActionPush(schemeUri);
        } else if ("getCAFullLink".equals(host)) {
            getFullLink(schemeUri);
        } else if ("getNotificationStatus".equals(host)) {
            getNotificationStatus(schemeUri);
        } else if ("openNotification".equals(host)) {
            openNotification(schemeUri);
        } else if ("topbuzz".equals(host)) {
            if ("hahstag_detail".equals(path)) {
            }
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        paused = true;
    }

    /**
     * Builds a link on the IO scheduler and answers the page on the main thread with message
     * "success" and data.link, or with message "fail" when building throws or no context is left.
     * The context is checked before scheduling and again on the worker thread, because the
     * reference is read anew there.
     */
    private void getFullLink(Uri schemeUrl) {
        if (contextRef.get() == null) {
            return;
        }
        final String callback = getStringParam(schemeUrl, "callback");
        // 耗时操作放入工作线程
        Observable.create(new Observable.OnSubscribe<String>() {
            @SuppressWarnings("hiding")
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The Observable contract goes through call; the body sits in subscribe so the
                // same code reads as one named step.
                subscribe(subscriber);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                if (contextRef.get() == null) {
                    subscriber.onError(new Exception("mContextRef.get() is null"));
                } else {
                    try {
                        subscriber
                                .onNext(AirtrackUrlBuilder.buildAirtrackUrl(contextRef.get()));
                    } catch (Exception exception) {
                        subscriber.onError(exception);
                    }
                }
            }
        }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ErrorReporter.logError(throwable);
                        try {
                            JSONObject result = new JSONObject();
                            result.put("message", "fail");
                            // Failure also goes through callbackSuccessInternal; the page tells
                            // outcomes apart only by the message field.
                            callbackSuccessInternal(callback, result);
                        } catch (Exception e) {
                            ErrorReporter.logError(e);
                        }
                    }

                    @Override
                    public void onNext(String fulllink) {
                        handleResult(fulllink);
                    }

                    public void handleResult(String fulllink) {
                        try {
                            JSONObject result = new JSONObject();
                            result.put("message", "success");
                            JSONObject data = new JSONObject();
                            data.put("link", fulllink);
                            result.put("data", data);
                            callbackSuccessInternal(callback, result);
                        } catch (Exception e) {
                            ErrorReporter.logError(e);
                        }

                    }

                });
    }

    /**
     * Runs a digg or undigg on an article. Both group_id and item_id must be positive, otherwise
     * nothing happens and the page gets no answer; any other action_type is ignored the same way.
     * The action sheet is built on the application context, and the lambda passed to
     * onItemDetailLoaded receives the outcome and routes it to onDiggResult or onUndiggResult.
     */
    private void handleActionPush(final Uri schemeUrl) {
        String type = getStringParam(schemeUrl, "action_type");
        final String callback = getStringParam(schemeUrl, "callback");
        // aggr_type defaults to 0 when the page leaves it out.
        int aggrType = getIntParam(schemeUrl, "aggr_type", 0);
        final long groupId = getLongParam(schemeUrl, "group_id", 0L);
        final long itemId = getLongParam(schemeUrl, "item_id", 0L);
        if (groupId > 0 && itemId > 0) {
            Article article = new Article(groupId, itemId, aggrType);
            DetailActionListener actionListener = ServiceManager
                    .getServiceOrNull(ActionSheetFactory.class)
                    .createActionSheet(BaseApplication.getInstance());
            if ("digg".equals(type)) {
                // Action code 1 is passed for digg and 21 for undigg; the other arguments are the
                // same for both calls.
                actionListener.onItemDetailLoaded(1, 1, article, null, true, 1, (diggSuccess, event, category) -> onDiggResult(groupId, callback, diggSuccess, event, category));
            } else if ("undigg".equals(type)) {
                actionListener.onItemDetailLoaded(21, 1, article, null, true, 1, (undiggSuccess, event, category) -> onUndiggResult(groupId, callback, undiggSuccess, event, category));
            }
        }
    }

    /**
     * The success flag is passed both as the new digg state and as the success value, so a digg
     * that succeeds reports (true, true) and one that fails reports (false, false).
     */
    private void onDiggResult(long groupId, String callback, boolean diggSuccess, DetailActionEvent event, int itemPosition) {
        SchemeCallbackHelper.INSTANCE.reportDigg(groupId, diggSuccess, diggSuccess, callback, this);
    }

    /**
     * The new state is the inverse of success: an undigg that succeeds reports (false, true), and
     * one that fails reports (true, false), meaning the item stays digged.
     */
    private void onUndiggResult(long groupId, String callback, boolean undiggSuccess, DetailActionEvent event, int itemPosition) {
        SchemeCallbackHelper.INSTANCE.reportDigg(groupId, !undiggSuccess, undiggSuccess, callback, this);

    }

    /**
     * Follows or unfollows a media source: action "subscribe" follows, and any other value,
     * missing included, unfollows. user_info, when present, fills name, description and avatar;
     * JSON that does not parse is printed and skipped, leaving only the id. The user must be
     * logged in first, and a login that does not complete answers fail.
     */
    private void followMedia(final Uri uri) {
        final String callback = getStringParam(uri, "callback");
        final long mediaId = getLongParam(uri, "media_id", 0L);
        final boolean subscribe = "subscribe".equals(getStringParam(uri, "action"));

        final SubscribeApi api = ServiceManager.getServiceOrNull(SubscribeService.class).getManager();

        SubscribeSource source = new SubscribeSource();

        String userInfo = getStringParam(uri, "user_info");
        if (userInfo != null) {
            try {
                JSONObject subscribeSource = new JSONObject(userInfo);
                source.setSourceName(subscribeSource.optString("name"));
                source.setDescription(subscribeSource.optString("description"));
                source.setIconUrl(subscribeSource.optString("avatar_url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Set after the JSON step, so the source always carries media_id even when user_info did
        // not parse.
        source.setSourceId(mediaId);

        LoginGuard loginGuard = ServiceManager.getServiceOrNull(LoginGuard.class);
        loginGuard.ensureLoggedIn(getContext(), "follow", eventParamHelper, new ResultCallback() {
            @Override
            public void onResult(boolean loggedIn) {
                if (loggedIn) {
                    api.subscribeSource(subscribe, source, new SubscribeApi.SubscribeCallback() {
                        @Override
                        public void onResult(boolean success, long id, boolean subscribeTop) {
                            if (!success) {
                                ToastUtils.showTextRes(R.string.no_network, Toast.LENGTH_SHORT);
                            }

                            // The answer carries the id returned by the subscribe call, not the
                            // requested media_id.
                            JSONObject jsResult = buildMediaFollowResult(success, id, subscribe);
                            callbackSuccessInternal(callback, jsResult);
                        }

                        @Override
                        public void onStarted() {
                            // onStarted answers at once with a "fail" result whose isSubscribed is
                            // the opposite of the requested state; onResult later sends a second
                            // answer under the same callback name.
                            JSONObject jsResult = buildMediaFollowResult(false, mediaId, subscribe);
                            callbackSuccessInternal(callback, jsResult);
                        }
                    });

                } else {
                    JSONObject jsResult = buildMediaFollowResult(false, mediaId, subscribe);
                    callbackSuccessInternal(callback, jsResult);
                }
            }
        });
    }

    /**
     * Both branches send media_id as a string. Success reports the requested state and failure the
     * opposite one; for example, an unfollow that fails gives isSubscribed true with message
     * "fail". A put that throws is printed and leaves the rest of the object unfilled.
     */
    JSONObject buildMediaFollowResult(boolean success, long id, boolean subscribe) {
        JSONObject result = new JSONObject();
        if (success) {
            try {
                // Concatenating with an empty string turns the long id into a JSON string, not a
                // number.
                result.put("media_id", "" + id);
                result.put("isSubscribed", subscribe);
                result.put("message", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.put("media_id", "" + id);
                result.put("isSubscribed", !subscribe);
                result.put("message", "fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same flow as followMedia for a hashtag forum, with the forum built from hashtag_info, the
     * login source "topic_follow", and the outcome handled by followTopicResult.
     */
    private void followHashtag(final Uri uri) {
        final String callback = getStringParam(uri, "callback");
        final long forumId = getLongParam(uri, "forum_id", 0L);
        final boolean subscribe = "subscribe".equals(getStringParam(uri, "action"));

        final SubscribeApi api = ServiceManager.getServiceOrNull(SubscribeService.class).getManager();
        String hashtagInfo = getStringParam(uri, "hashtag_info");
        SubscribeForum subScribeForum;
        // If hashtag_info does not parse, every field stays at its null or zero default, and the
        // finally block builds the forum from them anyway, so the forum carries only forum_id.
        // When it parses, optString gives empty strings for missing text keys rather than null.
        if (hashtagInfo != null) {
            JSONObject subscribeForumData;
            String forumName = null;
            String forumDesc = null;
            String forumLink = null;
            BzImage forumAvatar = null;
            int followerCount = 0;
            int subscription = 0;
            int referType = 0;
            try {
                subscribeForumData = new JSONObject(hashtagInfo);
                forumName = subscribeForumData.optString("name");
                forumLink = subscribeForumData.optString("link");
                subscription = subscribeForumData.optInt("user_subscription");
                followerCount = subscribeForumData.optInt("follower_count");
                forumDesc = subscribeForumData.optString("description");
                forumAvatar = BzImage.create(subscribeForumData.optString("avatar_url", ""), null, 0, 0);
                referType = subscribeForumData.optInt("forum_refer_type", 0);
            } catch (Exception e) {

            } finally {
                subScribeForum = new SubscribeForum(forumId, forumName, forumLink, subscription, followerCount, forumDesc, forumAvatar, referType);
            }
        } else {
            subScribeForum = new SubscribeForum(forumId, null, null, 0, 0, null, null, 0);
        }

        LoginGuard loginGuard = ServiceManager.getServiceOrNull(LoginGuard.class);

        Context context = getContext();
        final SubscribeForum finalSubScribeForum = subScribeForum;
        loginGuard.ensureLoggedIn(context, "topic_follow", eventParamHelper,
                loggedIn -> followTopicResult(api, subscribe, finalSubScribeForum, callback, forumId, loggedIn));
    }

    /**
     * Runs the forum subscribe after the login check. A login that does not complete answers fail
     * with the requested forum id, and onStarted and onResult each answer the page, as in
     * followMedia.
     */
    private void followTopicResult(SubscribeApi api, boolean subscribe, SubscribeForum subScribeForum, String callback, long forumId, boolean loggedIn) {
        if (loggedIn) {
            api.subscribeArticle(subscribe, subScribeForum, new SubscribeApi.SubscribeCallback() {
                @Override
                public void onResult(boolean success, long id, boolean subscribeTop) {
                    if (!success) {
                        ToastUtils.showTextRes(R.string.no_network, Toast.LENGTH_SHORT);
                    }

                    JSONObject jsResult = buildForumFollowResult(success, id, subscribe);
                    callbackSuccessInternal(callback, jsResult);
                }

                @Override
                public void onStarted() {
                    JSONObject jsResult = buildForumFollowResult(false, forumId, subscribe);
                    callbackSuccessInternal(callback, jsResult);
                }
            });

        } else {
            JSONObject jsResult = buildForumFollowResult(false, forumId, subscribe);
            callbackSuccessInternal(callback, jsResult);
        }
    }

    /**
     * Same shape as buildMediaFollowResult under forum_id: success reports the requested state,
     * failure the opposite one. For example, a follow of forum 7 that fails gives forum_id "7",
     * isSubscribed false, message "fail".
     */
    JSONObject buildForumFollowResult(boolean success, long id, boolean subscribe) {
        JSONObject result = new JSONObject();
        if (success) {
            try {
                result.put("forum_id", String.valueOf(id));
                result.put("isSubscribed", subscribe);
                result.put("message", "success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                result.put("forum_id", String.valueOf(id));
                result.put("isSubscribed", !subscribe);
                result.put("message", "fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * With popup "1" the login flow runs and the answer reports its outcome; any other value
     * answers at once with the stored login state. Both answers hold only login as 1 or 0, with no
     * message field.
     */
    private void checkLogin(final Uri uri) {
        final String callback = getStringParam(uri, "callback");
        final String isPopup = getStringParam(uri, "popup");
        final String loginFrom = getStringParam(uri, "login_from");

        final JSONObject jsResult = new JSONObject();
        if ("1".equals(isPopup)) {
            LoginGuard loginGuard = ServiceManager.getServiceOrNull(LoginGuard.class);
            loginGuard.ensureLoggedIn(getContext(), loginFrom, eventParamHelper, new ResultCallback() {
                @Override
                public void onResult(boolean loggedIn) {
                    try {
                        jsResult.put("login", loggedIn ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callbackSuccessInternal(callback, jsResult);
                }
            });
        } else {
            int isLogin = AccountDataManager.getInstance().isLogin() ? 1 : 0;
            try {
                jsResult.put("login", isLogin);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callbackSuccessInternal(callback, jsResult);
        }
    }

    /**
     * Passes keyword, which may be null, to the LocationNotifier service; without a current
     * activity nothing happens and the page gets no answer.
     */
    private void openGoogleMap(Uri schemeUrl) {
        Activity activity = getActivity();

        String keyword = getStringParam(schemeUrl, "keyword");

        if (activity != null) {
            ServiceManager.getServiceOrNull(LocationNotifier.class).onNotify(activity, keyword);
        }
    }

    /**
     * Opens a topic page only when topic_id is non-empty. Every exception is swallowed, including
     * the one from a topic_id that is not a number, so a bad call does nothing and sends no
     * answer.
     */
    private void openTopicDetail(Uri uri) {
        try {
            String topicId = getStringParam(uri, "topic_id");
            String logExtra = getStringParam(uri, "log_extra");
            if (topicId != null && !topicId.isEmpty()) {
                // The helper is derived from the bridge's event params under a name built from the
                // class name and the current time.
                EventParamHelper helper =
                        new EventParamHelper(eventParamHelper, getClass().getName() + System.currentTimeMillis());
                String imprId = getStringParam(uri, "impr_id");
                // An explicit impr_id wins; otherwise it is read from log_extra. A log_extra that
                // does not parse is ignored, and since optString returns an empty string for a
                // missing key, a log_extra without impr_id stores an empty impr_id.
                if (!TextUtils.isEmpty(imprId)) {
                    helper.putString("impr_id", imprId);
                } else {
                    try {
                        JSONObject json = new JSONObject(logExtra);
                        String id = json.optString("impr_id");
                        if (id != null) {
                            helper.putString("impr_id", id);
                        }
                    } catch (Exception e) {
                        // pass
                    }
                }

                String enterFrom = getStringParam(uri, "enter_from");
                if (enterFrom != null) {
                    helper.putString("enter_from", enterFrom);
                }

                String topicClickBy = getStringParam(uri, "topic_click_by");
                if (topicClickBy != null) {
                    helper.putString("topic_click_by", topicClickBy);
                }

                // Long.valueOf throws on a non-numeric id, which the outer catch absorbs.
                TopbuzzServiceProxy.INSTANCE
                        .openTopicDetail(getActivity(), Long.valueOf(topicId).longValue(), helper);
            }
        } catch (Exception e) {
            // pass
        }
    }

    /**
     * user_id goes through Long.parseLong, so a missing or non-numeric id throws and the outer
     * catch drops the whole call without opening a profile. Optional parameters are copied into a
     * derived event helper only when non-empty, and the profile opens with no preset avatar or
     * name.
     */
    private void openUserProfile(Uri schemaUri) {
        try {
            long userId = Long.parseLong(schemaUri.getQueryParameter("user_id"));
            String tab = schemaUri.getQueryParameter("target_tab");
            String logPb = schemaUri.getQueryParameter("log_pb");
            String recommendCardImprId = schemaUri.getQueryParameter("impr_id");
            String logExtraV1 = schemaUri.getQueryParameter("log_extra");
            EventParamHelper sourceEventParamHelper = new EventParamHelper(eventParamHelper, "ArticleJSBridge");
            // log_extra_v1 is stored even when the page sent no log_extra.
            sourceEventParamHelper.putString("log_extra_v1", logExtraV1);
            if (!TextUtils.isEmpty(recommendCardImprId)) {
                sourceEventParamHelper.putString("recommend_card_impr_id", recommendCardImprId);
            }
            String enterProfileClickBy = getStringParam(schemaUri, "click_by");
            if (!TextUtils.isEmpty(enterProfileClickBy)) {
                sourceEventParamHelper.putString("enter_profile_click_by", enterProfileClickBy);
            }
            String enterProfilePosition = getStringParam(schemaUri, "position");
            if (!TextUtils.isEmpty(enterProfilePosition)) {
                sourceEventParamHelper.putString("enter_profile_position", enterProfilePosition);
            }
            String groupId = getStringParam(schemaUri, "group_id");
            if (!TextUtils.isEmpty(groupId)) {
                sourceEventParamHelper.putString("group_id", groupId);
            }
            String itemId = getStringParam(schemaUri, "item_id");
            if (!TextUtils.isEmpty(itemId)) {
                sourceEventParamHelper.putString("item_id", itemId);
            }
            String articleClass = getStringParam(schemaUri, "article_class");
            if (!TextUtils.isEmpty(articleClass)) {
                sourceEventParamHelper.putString("article_class",
                        articleClass);
            }
            String articleSubClass = getStringParam(schemaUri, "article_sub_class");
            if (!TextUtils.isEmpty(articleSubClass)) {
                sourceEventParamHelper.putString("article_sub_class", articleSubClass);
            }
            String categoryName = getStringParam(schemaUri, "category_name");
            if (!TextUtils.isEmpty(categoryName)) {
                sourceEventParamHelper.putString("category_name", categoryName);
            }
            String enterFrom = getStringParam(schemaUri, "enter_from");
            if (!TextUtils.isEmpty(enterFrom)) {
                sourceEventParamHelper.putString("enter_from", enterFrom);
            }
            String mediaId = getStringParam(schemaUri, "media_id");
            if (!TextUtils.isEmpty(mediaId)) {
                sourceEventParamHelper.putString("media_id", mediaId);
            }
            int isWtt = getIntParam(schemaUri, "is_wtt", 0);
            if (!TextUtils.isEmpty(mediaId)) {
                sourceEventParamHelper.putInt("is_wtt", isWtt);
            }
            // click_by is taken from log_pb only when the URI has no click_by of its own; it then
            // fills both click_by and enter_profile_click_by. A log_pb that is not JSON is
            // reported and otherwise ignored.
            if (TextUtils.isEmpty(enterProfileClickBy) && !TextUtils.isEmpty(logPb)) {
                try {
                    JSONObject logPbJson = new JSONObject(logPb);
                    String clickBy = logPbJson.optString("click_by");
                    if (!TextUtils.isEmpty(clickBy)) {
                        sourceEventParamHelper.putString("click_by", clickBy);
                        sourceEventParamHelper.putString("enter_profile_click_by", clickBy);
                    }
                } catch (Exception e) {
                    ThrowableReporter.reportThrowable(e);
                }
            }
            ProfileIntentBuilder.create(getActivity())
                    .withUserId(userId)
                    .withAvatarUrl(null)
                    .withUserName(null)
                    .withTargetTab(tab)
                    .withLogPb(logPb)
                    .open(sourceEventParamHelper);
        } catch (Exception e) {
            // pass
        }
    }

    /**
     * Runs only from an AbsActivity, the type the UGC launcher takes. The entrance click is sent
     * twice, as the legacy event and as its v3 form built with the helper, and then capture starts
     * with publish_type "camera".
     */
    private void recordUgcVideo(Uri uri) {
        Activity activity = getActivity();
        if (activity instanceof AbsActivity) {
            AppEvents.UgcEntranceClickEvent event = new AppEvents.UgcEntranceClickEvent();
            event.viewSection = "js_bridge";
            StatisticSender.send(AppContext.context, event);
            EventParamHelper helper = new EventParamHelper(eventParamHelper,
                    SchemeJsBridge.class.getName());
            helper.putString("ugc_enter_click_by", "js_bridge");
            helper.putString("publish_type", "camera");
            StatisticSender.send(AppContext.context, event.toV3(helper));
            ServiceManager
                    .getServiceOrNull(UgcLaunchHandler.class).onLaunch((AbsActivity) activity,
                    helper);
        }
    }

    /**
     * Turns the page's type parameter into a numeric share method and logs the share for some
     * types, then acts on the method: 13 copies the link, 23 hands the whole URI to SchemaRouter,
     * and any other value shares an article built from url and title through ShareHelper, with
     * shareListener receiving the outcome. Type share_dialog skips all of this and goes to
     * ShareSchemaHandler.
     */
    private void handleShare(Uri schemeUrl) {
        boolean log = false;
        Activity context = getActivity();
        if (context == null) {
            return;
        }

        String title = getStringParam(schemeUrl, "title");
        String url = getStringParam(schemeUrl, "url");
        String logExtraV3 = getStringParam(schemeUrl, "log_extra");

        String shareMethod = getStringParam(schemeUrl, "type");
        if ("share_dialog".equals(shareMethod)) {
            ShareSchemaHandler.handleShareSchema(context, schemeUrl, eventParamHelper, this);
            return;
        }
        String eventShareMethod = shareMethod;
        int method;
        // A missing type picks method 7 under the event name "system" but leaves log false, so no
        // share event is sent for it.
        if (shareMethod == null) {
            method = 7;
            eventShareMethod = "system";
        } else {
            // "link" and "invite_page_share_dialog" are compared case-sensitively, before the
            // lower-cased switch. For example, "LINK" misses here and falls to the switch default,
            // method 7, instead of the copy path.
            if (shareMethod.equals("link")) {
                method = 13;
                eventShareMethod = "copy";
                log = true;
            } else if (shareMethod.equals("invite_page_share_dialog")) {
                // Method 23 is not logged, and its event name stays the raw type.
                method = 23;
            } else {
                // Each known channel name picks its method and turns logging on; an unknown name
                // falls back to method 7 without logging. For example, "Email" gives method 6, log
                // true and event name "email".
                switch (shareMethod.toLowerCase()) {
                    case "facebook":
                        method = 0;
                        log = true;
                        break;
                    case "twitter":
                        method = 1;
                        log = true;
                        break;
                    case "facebookstory":
                        method = 27;
                        log = true;
                        break;
                    case "messenger":
                        method = 2;
                        log = true;
                        break;
                    case "whatsapp":
                        method = 3;
                        log = true;
                        break;
                    case "line":
                        method = 4;
                        log = true;
                        break;
                    case "email":
                        method = 6;
                        log = true;
                        break;
                    case "message":
                        method = 5;
                        log = true;
                        break;
                    case "kakaostory":
                        method = 25;
                        log = true;
                        break;
                    case "kakaotalk":
                        method = 24;
                        log = true;
                        break;
                    case "band":
                        method = 26;
                        log = true;
                        break;
                    default:
                        method = 7;
                        break;
                }
                eventShareMethod = shareMethod.toLowerCase();
            }
        }
        boolean finalLog = log;
        if (finalLog) {
            try {
                // shareExtraJson is replaced with the page's log_extra, or an empty object when
                // there is none, so the listener's result events carry the same extras. A
                // log_extra that does not parse skips only the logging, and shareExtraJson keeps
                // its previous value.
                shareExtraJson = logExtraV3 == null ? new JSONObject() : new JSONObject(logExtraV3);
                reportArticleShare(eventShareMethod, shareExtraJson, AppContext.context, null);
            } catch (JSONException e) {
                ErrorReporter.logError(e);
            }
        }
        // Copies "[title] url", or the bare url when title is empty. An empty url copies nothing,
        // but the "copied" toast still shows.
        if (method == 13) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    ClipboardManager cmb =
                            (ClipboardManager) getActivity().getSystemService("clipboard");
                    ClipData data =
                            ClipData.newPlainText("share_url", TextUtils.isEmpty(title) ? url
                                    : ("[" + title + "] " + url));
                    if (cmb != null) {
                        cmb.setPrimaryClip(data);
                    }
                } catch (Exception e2) {
                    ErrorReporter.logError(e2);
                }
            }
            ToastUtils.showText(getActivity().getString(R.string.copied), Toast.LENGTH_SHORT);
        } else if (method == 23) {
            // 直接跳转
            SchemaRouter.getInstance().openSchema(getActivity(), schemeUrl.toString(), eventParamHelper);
        } else {
            // Every method other than 13 and 23 ends here, the fallback 7 included. The one-key
            // strategy is 0 when ShareSettings has no instance.
            Article article = Article.createShareArticle(url, title, false);
            ShareSettings settings = ShareSettings.getInstance();
            IShareSummary summary = ArticleExtensionsKt.toShareSummary(article, context, method,
                    settings == null ? 0 : settings
                            .getOneKeyShareStrategy(),
                    EventUtils.ShareButtonIds.toolBar, true);

            // An exception from starting the share is swallowed, so the page gets no error for it.
            try {
                ServiceManager
                        .getService(ShareHelper.class).shareToChannel(context, summary, shareListener, null, false);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the legacy share event from the position, the summary's system channel, the page
     * extras and hostParams, sends it, then sends a v3 copy with the extras merged again in v3
     * form. A null summary, as handleShare passes, leaves the system channel null.
     */
    void reportArticleShare(String sharePosition, JSONObject logExtra, Context context, IShareSummary shareSummary) {
        AppEvents.ArticleShareEvent event = new AppEvents.ArticleShareEvent();
        event.mArticleShareType = sharePosition;
        event.mSystemShareChannel = shareSummary == null ? null : shareSummary.getSystemShareChannel();
        event.combineJsonObject(logExtra);
        event.combineEvent(hostParams);
        boolean facebookAuthorize = ServiceManager
                .getServiceOrNull(ShareHelper.class).isFacebookAuthorized();
        boolean twitterAuthorize = ServiceManager
                .getServiceOrNull(ShareHelper.class).isTwitterAuthorized();
        // Silent is 1 only when the position equals one of the two channel names checked here and
        // that same channel is authorized. A null position, any other name, or a match whose
        // channel is not authorized gives 0; for example, "email" always gives 0.
        if (event.mArticleShareType == null || !(event.mArticleShareType.equals("facebook") &&
                facebookAuthorize || event.mArticleShareType.equals("twitter") && twitterAuthorize)) {
            event.mIsSilent = 0;
        } else {
            event.mIsSilent = 1;
        }
        StatisticSender.send(context, event);
        StatisticEvent2 eventV3 = event.toV3(eventParamHelper);
        if (logExtra != null) {
            eventV3.combineJsonObjectV3(logExtra.toString());
        }

        StatisticSender.send(context, eventV3);
    }

    /**
     * Like reportArticleShare for a finished share, adding the result type. Any exception in the
     * authorization block only skips setting mIsSilent. The v3 event is stored on the summary,
     * which is dereferenced without a check, and every caller in this class passes a summary it
     * has already checked for null.
     */
    void reportShareResult(String sharePosition, JSONObject logExtra,
                                   Context context, String resultType, IShareSummary shareSummary) {
        AppEvents.ArticleShareResultEvent event = new AppEvents.ArticleShareResultEvent();
        event.mShareChannel = sharePosition;
        event.combineJsonObject(logExtra);
        event.combineEvent(hostParams);
        event.mResultType = resultType;
        boolean facebookAuthorize;
        boolean twitterAuthorize;
        try {
            facebookAuthorize = ServiceManager
                    .getService(ShareHelper.class).isFacebookAuthorized();
            twitterAuthorize = ServiceManager
                    .getService(ShareHelper.class).isTwitterAuthorized();
            if (event.mSystemShareChannel == null || !(event.mSystemShareChannel.equals("facebook") &&
                    facebookAuthorize || event.mSystemShareChannel.equals("twitter") &&
                    twitterAuthorize)) {
                event.mIsSilent = 0;
            } else {
                event.mIsSilent = 1;
            }
        } catch (Exception e) {
            // pass
        }

        StatisticSender.send(context, event);
        StatisticEvent2 eventV3 = event.toV3(eventParamHelper);
        if (logExtra != null) {
            eventV3.combineJsonObjectV3(logExtra.toString());
        }
        StatisticSender.send(context, eventV3);
        shareSummary.setResultEvent(eventV3);
    }

    /**
     * Does not share anything itself: it reads type and the position inside log_extra and hands
     * both to jsCallback under the name "shareArticle", so without a listener the call has no
     * effect. position stays null when log_extra is missing or does not parse, and is empty when
     * the JSON has no position key.
     */
    private void handleShareArticle(Uri schemeUrl) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        String extraEventParams = getStringParam(schemeUrl, "log_extra");
        String pos = null;
        try {
            if (extraEventParams != null) {
                JSONObject json = new JSONObject(extraEventParams);
                pos = json.optString("position");
            }
        } catch (JSONException er) {
        }
        String type = getStringParam(schemeUrl, "type");
        Map<String, String> options = new HashMap<String, String>();
        options.put("type", type);
        options.put("position", pos);
        if (jsCallback != null) {
            jsCallback.onSchemaResult(true, options, "shareArticle");
        }
    }

    /**
     * Finishes the current activity unless it is the main activity, so a back call from the main
     * screen is ignored.
     */
    private void handleBack(Uri schemeUrl) {
        Activity context = getActivity();
        if (context != null && !TopbuzzServiceProxy.INSTANCE.getMainPageHelper().isMainActivity(context)) {
            context.finish();
        }
    }

    /**
     * Needs positive group_id and item_id, otherwise returns without doing anything. The intent is
     * never started here: buildDetailParams writes its extras into it, the event params are added
     * on top, and the resulting bundle is passed on with the ids in the call below.
     */
    private void openPostDetail(Uri schemeUrl) {
        long groupId = getLongParam(schemeUrl, "group_id", 0L);
        // groupId2 holds item_id.
        long groupId2 = getLongParam(schemeUrl, "item_id", 0L);
        Intent intent = null;
        EventParamHelper eventParamHelper = null;
        if (groupId > 0 && groupId2 > 0) {
            intent = new Intent();
            eventParamHelper = buildDetailParams(intent, schemeUrl);
            // buildDetailParams returns null when anything in it throws; the media and class
            // params are then skipped, and the check below ends the call.
            if (eventParamHelper != null) {
                // media author info
                long mediaId = UriParamsKt.optLong(schemeUrl, "media_id", 0L);
                String articleClass = UriParamsKt.optString(schemeUrl, "article_class", "");
                String articleSubClass = UriParamsKt.optString(schemeUrl, "article_sub_class", "");
                int isWtt = UriParamsKt.optInt(schemeUrl, "is_wtt", 0);
                eventParamHelper.putLong("group_id", groupId);
                eventParamHelper.putLong("item_id", groupId2);
                eventParamHelper.putLong("media_id", mediaId);
                eventParamHelper.putString("article_class", articleClass);
                eventParamHelper.putString("article_sub_class", articleSubClass);
                eventParamHelper.putInt("is_wtt", isWtt);
            }
        }
        Intent intent2 = intent;
        if (intent2 == null || eventParamHelper == null) {
            return;
        }
        intent2.putExtras(eventParamHelper.toBundle(null));
        // go_comment defaults to false when absent.
        boolean goComment = schemeUrl.getBooleanQueryParameter("go_comment", false);
        Bundle bundle = intent2.getExtras();
        com.bytedance.router.h.a(getContext(), "//topbuzz/kol_detail")
                .a("group_id", groupId).a("item_id", groupId2).a("section", goComment ? "comment" : "").a("arouter_extra_bundle_9527", bundle).a();
    }

    /**
     * Picks the video or article detail screen from detail_type, which defaults to 1, fills it
     * through buildDetailParams and starts it. A group_id of 0 or less leaves intent null;
     * buildDetailParams is still called and returns null before touching the intent, so nothing
     * starts.
     */
    private void openDetail(Uri schemeUri) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        long groupId = getLongParam(schemeUri, "group_id", 0L);
        String cityCode = getStringParam(schemeUri, "city_code");
        String channelIdJump = getStringParam(schemeUri, "jump_channel_id");
        int detailType = getIntParam(schemeUri, "detail_type", 1);

        Intent intent = null;
        if (groupId > 0) {
            // The same prefetch runs again inside buildDetailParams for the same id.
            SmartView.prefetch(new SmartView.PrefetchItem(groupId));

            if (ArticleListUtils.isVideoType(detailType)) {
                intent = TopbuzzServiceProxy.INSTANCE.createVideoDetailIntent(activity);
            } else {
                intent = TopbuzzServiceProxy.INSTANCE.createArticleDetailIntent(activity);
            }
        }
        EventParamHelper eventParamHelper = buildDetailParams(intent, schemeUri);
        if (intent != null && !StringUtils.isEmpty(cityCode)) {
            intent.putExtra("city_code", cityCode);
        }
        if (intent != null && !StringUtils.isEmpty(channelIdJump)) {
            intent.putExtra("jump_channel_id", channelIdJump);
        }
        if (intent != null && eventParamHelper != null){
            intent.putExtras(eventParamHelper.toBundle(null));
            activity.startActivity(intent);
        }
    }

    /**
     * Writes the detail extras into the intent and returns new event params for the caller to add.
     * It returns null when group_id is not positive or when any step throws, for example on a
     * log_extra that is not JSON; in that case some extras may already be on the intent.
     */
    @SuppressWarnings("boxing")
    private EventParamHelper buildDetailParams(Intent intent, Uri schemeUrl) {
        try {
            if (Logger.isDebug()) {
                Logger.debug("AdsAppActivity", "detail start");
            }

            long groupId = getLongParam(schemeUrl, "group_id", 0L);
            long itemId = getLongParam(schemeUrl, "item_id", 0L);
            int aggrType = getParameterInt(schemeUrl, "aggr_type");
            String logExtra = getStringParam(schemeUrl, "log_extra");
            String section = getStringParam(schemeUrl, "section");
            int detailType = getIntParam(schemeUrl, "detail_type", 1);

            String targetSection;
            // showcomment "1" overrides section with "comment"; any other value keeps section as
            // sent.
            boolean showcomment = isTrueParam(schemeUrl == null ? null : schemeUrl
                    .getQueryParameter("showcomment"));
            if (showcomment) {
                targetSection = "comment";
            } else {
                targetSection = section;
            }

            // no hw
            boolean noHw = schemeUrl == null ? false : isTrueParam(schemeUrl
                    .getQueryParameter("no_hw"));

            // This check comes before the first use of intent, so a null intent from openDetail is
            // never dereferenced.
            if (groupId <= 0) {
                return null;
            }

            SmartView.prefetch(new SmartView.PrefetchItem(groupId));
            String smartViewLabel = getStringParam(schemeUrl, "gd_label");

            intent.putExtra("detail_type", detailType);
            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", groupId);
            intent.putExtra("item_id", itemId);
            intent.putExtra("aggr_type", aggrType);
            intent.putExtra("section", targetSection);

            // gd_label, when present, is the detail source; otherwise the source is the JSON
            // string with Source set to "Open Url".
            if (!StringUtils.isEmpty(smartViewLabel)) {
                intent.putExtra("detail_source", smartViewLabel);
            } else {
                try {
                    JSONObject ext = new JSONObject();
                    ext.put("Source", "Open Url");
                    intent.putExtra("detail_source", ext.toString());
                } catch (Exception e) {
                    // ignore
                }
            }

            // These params start empty rather than derived from the bridge's; only view_tab is
            // copied over from eventParamHelper.
            EventParamHelper params =
                    new EventParamHelper(getClass().getName() + System.currentTimeMillis());

            // enter_from defaults to "click_open_url" when the URI has none.
            String enterFrom = getStringParam(schemeUrl, "enter_from");
            if (!TextUtils.isEmpty(enterFrom)) {
                params.putString("enter_from", enterFrom);
            } else {
                params.putString("enter_from", "click_open_url");
            }
            params.putString("comment_click_by", "click_other");
            String viewTab = eventParamHelper.getString("view_tab");
            if (!TextUtils.isEmpty(viewTab)) {
                params.putString("view_tab", viewTab);
            }
            String categoryName = getStringParam(schemeUrl, "category_name");
            if (!TextUtils.isEmpty(categoryName)) {
                params.putString("category_name", categoryName);
            }

            // A log_extra that does not parse throws here, and the outer catch turns the whole
            // call into null.
            JSONObject ext = StringUtils.isEmpty(logExtra) ? null : new JSONObject(logExtra);

            String imprId = getStringParam(schemeUrl, "impr_id");
            // impr_id goes to three places: the params, the intent, and log_extra under "Impr ID",
            // which is created when absent. For example, no log_extra and impr_id 5 give a
            // log_extra holding only "Impr ID": "5".
            if (!TextUtils.isEmpty(imprId)) {
                params.putString("impr_id", imprId);
                intent.putExtra("impr_id", imprId);
                if (ext == null) {
                    ext = new JSONObject();
                }
                ext.put("Impr ID", imprId);
            }
            if (ext != null) {
                intent.putExtra("log_extra", ext.toString());
            }

            // The no-hardware-acceleration flag is written only when set, so its absence means
            // off.
            if (noHw) {
                intent.putExtra("bundle_no_hw_acceleration", noHw);
            }

            return params;

        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Only the exact string "1" counts, unlike getBooleanParam, which also takes "true".
     */
    protected static boolean isTrueParam(String value) {
        return !StringUtils.isEmpty(value) && "1".equals(value);
    }

    /**
     * Opens the city picker. show_ime is on only when the parameter is exactly 1, and current_tab
     * is passed only when the call comes from the main activity.
     */
    private void openLocation(Uri schemeUrl) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, LocalPageHolder.cityPickClass);
        intent.putExtra("show_ime", getParameterInt(schemeUrl, "show_ime") == 1);
        if (TopbuzzServiceProxy.INSTANCE.getMainPageHelper().isMainActivity(activity)) {
            intent.putExtra("current_tab", TopbuzzServiceProxy.INSTANCE.getMainPageHelper().getCurrentTab(activity));
        }
        activity.startActivity(intent);
    }

    /**
     * The page's queryData parameter becomes the request data, and key travels with the answer so
     * the page can match it to the request.
     */
    private boolean handleRequest(Uri schemeUri) {
        return doRequest(getStringParam(schemeUri, "url"), getStringParam(schemeUri, "queryData"), getStringParam(schemeUri, "key"),
                getStringParam(schemeUri, "method"), getStringParam(schemeUri, "callback"));
    }

    /**
     * Tries the native handler first and skips the network when it takes the call. Both paths
     * return true, so callers cannot tell which one ran.
     */
    private boolean doRequest(final String url, final String data, final String key,
                              final String method, final String callback) {
        if (tryNativeRequest(data, method, key, callback)) {
            return true;
        }

        sendRequest(url, data, key, method, callback);
        return true;
    }

    /**
     * An empty method or GET in any case means GET, and POST in any case means POST; anything else
     * answers at once with the unknown-error failure. For example, method "put" gives get false
     * and post false, so callbackError runs.
     */
    public void sendRequest(final String url, final String data, final String key,
                            final String method, final String callback) {
        boolean get = (StringUtils.isEmpty(method) || "GET".equalsIgnoreCase(method));
        boolean post = !get && "POST".equalsIgnoreCase(method);
        if (!get && !post) {
            callbackError(callback, key);
        } else {
            requestNetwork(get, url, key, callback, data);
        }
    }

    /**
     * Without a WebView the native path is not tried and the network request follows.
     */
    private boolean tryNativeRequest(final String data, final String method, final String key,
                                     final String callback) {
        if (getWebView() == null) {
            return false;
        }
        return NativeRequestService.INSTANCE.tryHandle(getWebView(), key, callback, data);
    }

    /**
     * Answers the page, then tells jsCallback with key and queryData read back from the JSON,
     * which requestNetwork writes into the response before calling this.
     */
    void callbackSuccess(String callback, JSONObject json) {
        callbackSuccessInternal(callback, json);
        if (jsCallback != null) {
            Map<String, String> options = new HashMap<>();
            options.put("key", json.optString("key"));
            options.put("queryData", json.optString("queryData"));
            jsCallback.onSchemaResult(true, options, callback);
        }
    }

    void callbackError(String callback, String key) {
        callbackFail(callback, R.string.ss_error_unknown, key);
    }

    /**
     * An activity is needed to resolve the message text; without one the page gets no answer at
     * all. The page receives message "fail" with key and the localized error_message, and
     * jsCallback gets a false result carrying only the key.
     */
    void callbackFail(String callback, int errorMessageStringId, String key) {
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("key", key);
            result.put("message", "fail");
            result.put("error_message", getActivity().getString(errorMessageStringId));

            callbackSuccessInternal(callback, result);

            if (jsCallback != null) {
                Map<String, String> options = new HashMap<>();
                options.put("key", result.optString("key"));
                jsCallback.onSchemaResult(false, options, callback);
            }
        } catch (Exception e) {

        }
    }

    /**
     * GET turns each top-level key of the data JSON into a query parameter in its string form, and
     * POST sends data as the raw body. The main-thread subscriber parses the response; a reply
     * that is not API success, or not JSON, gets the unknown-error failure, and a thrown error is
     * first mapped to a network error message. For example, data holding a = 1 sends parameter a
     * as "1".
     */
    private void requestNetwork(final boolean get, final String url,
                                final String key, final String callback, final String data) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @SuppressWarnings("hiding")
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscribe(subscriber);
            }

            public void subscribe(Subscriber<? super String> subscriber) {
                String fulllink = null;
                try {
                    if (get) {
                        Map<String, Object> params = new HashMap<>();
                        try {
                            // Null data sends the GET without parameters.
                            if (data != null) {
                                JSONObject json = new JSONObject(data);
                                Iterator it = json.keys();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    params.put(key, json.optString(key));
                                }
                            }
                        } catch (JSONException e) {
                            // Data that is not JSON fails the request before any fetch is made.
                            subscriber.onError(e);
                            return;
                        }
                        fulllink = ServiceManager
                                .getServiceOrNull(NetClient.class).fetchByUrlWithParams(url, params);
                    } else {
                        fulllink = ServiceManager
                                .getServiceOrNull(NetClient.class).fetchByUrlAndBody(url, data);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
                subscriber.onNext(fulllink);
                subscriber.onCompleted();
            }
        }).subscribeOn(ThreadPools2.ioScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Two steps: the throwable becomes an error code, and the code becomes a
                        // string resource id for callbackFail.
                        int error = NetworkErrorUtils.getErrorCode(getActivity(), throwable);
                        error = NetworkErrorUtils.getErrorMessageRes(error);
                        callbackFail(callback, error, key);
                    }

                    @Override
                    public void onNext(String str) {
                        handleResult(str);
                    }

                    public void handleResult(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = AbsApiThread.isApiSuccess(json);
                            if (success) {
                                // key and queryData are written into the response so
                                // callbackSuccess can pass them to jsCallback and
                                // applyFollowActions can match the key.
                                json.put("key", key);
                                json.put("queryData", data);
                                callbackSuccess(callback, json);
                                applyFollowActions(json, data);
                            } else {
                                callbackError(callback, key);
                            }
                        } catch (Exception e) {
                            callbackError(callback, key);
                        }

                    }

                });
    }

    /**
     * Runs only for requests whose key is "post_follow": each entry of the request's actions array
     * marks its id as subscribed or unsubscribed in the local follow state, and other action types
     * are skipped. An id that is not a number, or an entry that does not parse, stops the loop
     * there, and the entries before it stay applied.
     */
    void applyFollowActions(JSONObject json, String data) {
        if (json != null && data != null && json.optString("key", "").equals("post_follow")) {
            JSONArray jsonArray = null;
            try {
                JSONObject requestData = new JSONObject(data);
                jsonArray = requestData.optJSONArray("actions");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    // Each entry is parsed again from its string form, so an entry that is not an
                    // object throws and ends the loop.
                    JSONObject follow = new JSONObject(jsonArray.get(i).toString());
                    String actionType = follow.optString("action_type", "");
                    long categoryId = Long.valueOf(follow.optString("id", ""));
                    if (actionType.equals("subscribe")) {
                        SubscribeServiceLocator.INSTANCE.getManager().markSubscriptionChanged(categoryId, true);
                        SubscribeServiceLocator.INSTANCE.getManager().notifySubscribeState(categoryId, true);
                        FollowStateHelper.FollowTracker.onFollowChanged(categoryId, true);
                    } else if (actionType.equals("unsubscribe")) {
                        SubscribeServiceLocator.INSTANCE.getManager().markSubscriptionChanged(categoryId, false);
                        SubscribeServiceLocator.INSTANCE.getManager().notifySubscribeState(categoryId, false);
                        FollowStateHelper.FollowTracker.onFollowChanged(categoryId, false);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
            }
        }

    }

    /**
     * Answers success before updating, so the page hears success however the later steps turn out;
     * then the category is updated with the data parameter and the app switches to it.
     */
    private void updateCategory(Uri schemeUrl) {
        final Activity context = getActivity();
        if (context == null) {
            return;
        }
        String category = getStringParam(schemeUrl, "category");
        String view = getStringParam(schemeUrl, "data");
        String callback = getStringParam(schemeUrl, "callback");

        try {
            JSONObject result = new JSONObject();
            result.put("message", "success");

            callbackSuccessInternal(callback, result);
        } catch (JSONException e) {
            Logger.logException(e);
        }

        TopbuzzServiceProxy.INSTANCE.getCategoryManager(context).updateCategory(category, view);
        TopbuzzServiceProxy.INSTANCE.switchToCategory(context, category);
    }

    /**
     * Waits for hostParams' observable and, on the main thread, builds and starts the browser
     * intent for each value it emits. Errors are ignored, so when the observable fails no browser
     * opens and the page gets no answer.
     */
    private void openWebview(Uri schemeUrl) {
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        hostParams.getObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(JSONObject json) {
                        handleResult(json);
                    }

                    public void handleResult(JSONObject json) {
                        Intent intent = buildBrowserIntent(context, schemeUrl, json);
                        if (intent != null) {
                            Bundle bundle = new Bundle();
                            // The browser receives event params derived from the bridge's own
                            // under this class's simple name.
                            new EventParamHelper(eventParamHelper, SchemeJsBridge.class.getSimpleName())
                                    .toBundle(bundle);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }

                });

    }

    /**
     * Returns null when url is missing or empty, or when any step throws, which is logged. The url
     * is URL-decoded as UTF-8 unless no_decode is exactly 1, for example "a%2Fb" becomes "a/b",
     * then passed through getHeaderValue, and that result becomes the intent data.
     */
    public static Intent buildBrowserIntent(Context context, Uri schemeUrl, JSONObject ext) {
        try {
            Intent intent = new Intent(context, BrowserActivity.class);
            String url = schemeUrl.getQueryParameter("url");
            String no_decode = schemeUrl.getQueryParameter("no_decode");
            if (StringUtils.isEmpty(url)) {
                return null;
            }
            if (no_decode != null && no_decode.equals("1")) {
            } else {
                url = URLDecoder.decode(url, "UTF-8");
            }

            String newUrl = ServiceManager
                    .getServiceOrNull(NetClientSettings.class).getHeaderValue(url);
            intent.setData(Uri.parse(newUrl));

            // These flags are on only when their parameter is exactly 1; any other value or none
            // leaves them off.
            intent.putExtra("hide_navigation_bar",
                    getParameterInt(schemeUrl, "hide_navigation_bar") == 1);
            int hideMoreButton = getParameterInt(schemeUrl, "hide_more_button");
            // The browser is always told to use the page's own title.
            intent.putExtra("bundle_user_webview_title", true);
            intent.putExtra("hide_more_button", hideMoreButton == 1);
            intent.putExtra("allows_custom_fragment",
                    getParameterInt(schemeUrl, "allows_custom_fragment") == 1);

            String urlTarget = getParameterString(schemeUrl, "target");
            if (urlTarget != null) {
                // target "self" finishes the current top activity while the intent is being built,
                // before the caller starts it.
                if (urlTarget.equals("self")) {
                    AppData.getInstance().getTopActivity().finish();
                }
            }

            // only_portrait accepts "1" or "true", unlike the exact-1 flags above.
            final boolean onlyPortrait =
                    getBooleanParam(schemeUrl, "only_portrait");
            intent.putExtra("bundle_only_portrait", onlyPortrait);

            if (ext != null) {
                intent.putExtra("ext_json", ext.toString());
            }

            String shareTitle = getParameterString(schemeUrl, "title");
            if (!StringUtils.isEmpty(shareTitle)) {
                intent.putExtra("title", shareTitle);
            }

            String track_key = schemeUrl.getQueryParameter("webview_track_key");
            if (!StringUtils.isEmpty(track_key)) {
                intent.putExtra("webview_track_key", track_key);
            }
            String background_color = schemeUrl.getQueryParameter("background_color");
            if (!StringUtils.isEmpty(background_color)) {
                intent.putExtra("status_bar_color", background_color);
            }
            String page_name = schemeUrl.getQueryParameter("page_name");
            if (!StringUtils.isEmpty(page_name)) {
                intent.putExtra("page_name", page_name);
            }
            String close_action = schemeUrl.getQueryParameter("close_action");
            if (!TextUtils.isEmpty(close_action)) {
                intent.putExtra("close_action", close_action);
            }

            return intent;
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        return null;
    }

    /**
     * Shows msg as a toast, and an empty msg shows nothing. A duration above 2 becomes 1 and
     * anything else 0, the values of Toast.LENGTH_LONG and LENGTH_SHORT; for example duration 3
     * gives a long toast, and the default 2 a short one.
     */
    private void showTip(Uri schemeUrl) {
        if (getActivity() == null) {
            return;
        }
        String msg = getStringParam(schemeUrl, "msg");
        int duration = getIntParam(schemeUrl, "duration", 2);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        duration = duration > 2 ? 1 : 0;
        ToastUtils.showText(msg, duration);
    }

    /**
     * Sends the page's own statistic event (the page's track_event call): version 3 as a v3 event, whose properties
     * leave out legacy upper-case keys; any other version as a legacy event. No name, no event.
     */
    public void trackEvent(Context context, final String eventName, String properties, int version) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (version == 3) {
            // The anonymous subclass returns the page's name as the tag, so the event is sent
            // under that name.
            StatisticEvent2 event = new StatisticEvent2() {
                @Override
                public String getTagName() {
                    return eventName;
                }
            };
            if (!TextUtils.isEmpty(properties)) {
                event.combineJsonObjectV3(properties);
            }
            StatisticSender.sendEvent(context, event);
        } else {
            StatisticEvent event = new StatisticEvent() {
                @Override
                public String getTagName() {
                    return eventName;
                }
            };
            if (!TextUtils.isEmpty(properties)) {
                event.combineJsonObject(properties);
            }
            StatisticSender.sendEvent(context, event);
        }
    }

    /** A flag parameter of the page's call: "1" or "true" sets it; missing or anything else leaves it off. */
    private static boolean getBooleanParam(Uri uri, String key) {
        String value = getQueryParam(uri, key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The alert manager reads its content from the URI itself; a null activity is passed on as is.
     */
    private void showAlert(Uri schemeUri) {
        if (schemeUri != null) {
            AppData.getInstance().getAlertManager().showAlertFromUri(schemeUri, getActivity());
        }
    }

    /**
     * Starts a view intent for url and lets the system choose the handler; an empty url, or no
     * activity, does nothing.
     */
    private void openNavigator(final Uri schemeUri) {
        Activity activity = getActivity();
        if ((activity != null) && (schemeUri != null)) {
            String url = schemeUri.getQueryParameter("url");
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Uses the stored context rather than the current activity, and marks the launch with
     * from_intent.
     */
    private void openExplore() {
        Context context = contextRef.get();
        if (context != null) {
            Intent intent = new Intent(context, SubscribeActivities.categoryListActivity);
            intent.putExtra("from_intent", true);
            context.startActivity(intent);
        }
    }

    /**
     * isScrolling true turns slide-back off and false turns it on again; for example isScrolling=1
     * gives setSlideable(false). A slideListener takes precedence, and without either nothing
     * changes.
     */
    private void preventScroll(Uri schemeUri) {
        preventingScroll = true;
        boolean isScrolling = getBooleanParam(schemeUri, "isScrolling");

        Context context = contextRef.get();
        if (slideListener != null) {
            slideListener.onScrollingChanged(isScrolling);
        } else if (context instanceof AbsSlideBackActivity) {
            ((AbsSlideBackActivity) context).setSlideable(!isScrolling);
        }

        preventingScroll = false;
    }

    /**
     * Status is 1 only when the push service exists and reports push enabled; a missing service
     * gives 0.
     */
    private void getNotificationStatus(Uri schemeUri) {
        String callback = getStringParam(schemeUri, "callback");

        PushService pushService = ServiceManager.getServiceOrNull(PushService.class);

        int status = (pushService != null
                && pushService.isPushEnable(getContext())) ? 1 : 0;

        callbackStatus(callback, status);
    }

    /**
     * If app-level push is off, opens the in-app settings route; otherwise, if system
     * notifications are off, opens the system notification settings. In both cases the answer
     * waits until the next onResume and reads the status afresh then. Without an activity nothing
     * is queued, no screen opens and the page gets no answer; with push fully on, or no push
     * service, the answer comes at once.
     */
    private void openNotification(Uri schemeUri) {
        String callback = getStringParam(schemeUri, "callback");

        PushService pushService = ServiceManager.getServiceOrNull(PushService.class);
        if (pushService != null) {
            if (!pushService.isAppPushEnable()) {
                if (deferCallback(getActivity(), callback)) {
                    try {
                        com.bytedance.router.h.a(getContext(), "//topbuzz/setting").a();
                    } catch (Exception e) {
                        ErrorReporter.logError(e);
                    }
                }
                return;
            }

            if (!pushService.isSystemPushEnable(getContext())) {
                if (deferCallback(getActivity(), callback)) {
                    NotificationSettingUtils.openSettings(getActivity());
                }
                return;
            }
        }

        int status = (pushService != null
                && pushService.isPushEnable(getContext())) ? 1 : 0;

        callbackStatus(callback, status);
    }

    /**
     * Flushing here answers calls queued by openNotification once the page is back in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        flushDeferredCallbacks();

    }


    /**
     * The loop runs over a copy, so the list can change during invoke without breaking the
     * iteration.
     */
    private void flushDeferredCallbacks() {
        List<ActionCallback> callbacks = new ArrayList<ActionCallback>(deferredCallbacks);
        for (ActionCallback callback : callbacks) {
            callback.invoke();
        }
        callbacks.clear();
        deferredCallbacks.clear();

    }


    /**
     * Queues one status answer bound to the given context; returns false only when the context is
     * null, which callers use to skip opening settings. Each call adds its own entry, so two
     * openNotification calls before a resume give two answers.
     */
    private boolean deferCallback(final Context context, final String callback) {
        if (context == null) {
            return false;
        }
        ActionCallback pushActions =
                () -> callbackPushEnable(callback, context);
        deferredCallbacks.add(pushActions);

        return true;
    }

    /**
     * Reads the push status when the deferred answer runs, not when it was queued.
     */
    private void callbackPushEnable(String callback, Context context) {
        PushService pushService = ServiceManager.getServiceOrNull(PushService.class);

        int status = (pushService != null
                && pushService.isPushEnable(context)) ? 1 : 0;

        callbackStatus(callback, status);
    }

    /**
     * Wraps status as data.status under message "success"; a JSON error is logged and the page
     * gets no answer.
     */
    private void callbackStatus(String callback, int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("message", "success");

            JSONObject jsonData = new JSONObject();
            jsonData.put("status", status);

            json.put("data", jsonData);
            callbackSuccessInternal(callback, json);
        } catch (JSONException e) {
            ErrorReporter.logError(e);
        }
    }
}
