/*
 * Builds and sends analytics events for push notifications across their life: receipt, badge
 * update, display, filtering, show failure, clicks, dismissal and the opening of the landing page.
 * Most reporters send a legacy event and then its V3 form, made by toV3 from an EventParamHelper.
 * That helper is filled either from a PushMessageModel, through the layered builders
 * buildBaseEvent, buildImageEvent and buildMediaEvent, or from Intent extras through
 * fillIntentFields and fillNotifyIntent. The msg_from code chooses the enter_from and
 * comment_click_by values: 1 and 4 share the notify pair, 2 maps to alert and 3 to window. Shared
 * state is the static badgeCount, and a last-shown window id kept in PushDataSource settings that
 * suppresses repeat reportPushRead events.
 */
package com.ss.android.application.app.notify.statistic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.business.framework.push.service.PushClickReporter;
import com.bytedance.i18n.business.framework.push.service.NotifyEventReporter;
import com.bytedance.i18n.business.framework.push.service.JsonUtils;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.model.MessageExtras;
import com.ss.android.application.app.notify.model.PushMessageModel;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.UtilsKt;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Most members are static helpers; only onReceive, getBadgeCount and onSchemaOpen are instance
 * methods.
 */
public class NotifyStatistics implements NotifyEventReporter {
    private static final String logTag = "NotifyStatistics";

    /**
     * Holds the badge number from the most recent updateBadge call, whether that update succeeded
     * or failed, and is returned by getBadgeCount. It stays 0 until updateBadge first runs.
     */
    public static int badgeCount = 0;

    /**
     * Sends an exception event carrying cause and at. It then sends the V3 form, built on the
     * image-level params plus cause, at and the enter_from pair chosen by the from code. A from
     * code outside 1–4 leaves enter_from absent.
     */
    public static void reportCauseClick(Context context, PushMessageModel model, String at, String cause, int from) {
        if (model == null)
            return;

        AppEvents.PushNotifyExceptionEvent exceptionEvent = new AppEvents.PushNotifyExceptionEvent();
        exceptionEvent.mCause = cause;
        exceptionEvent.mAt = at;
        sendNotifyEvent(context, exceptionEvent, model);

        // Because model was checked above, buildImageEvent reaches the helper-building path here
        // rather than its null-model return.
        EventParamHelper helper = buildImageEvent(context, model);
        helper.put("cause", cause);
        helper.put("at", at);
        putEnterFrom(helper, from);
        sendNotifyEvent(context, exceptionEvent.toV3(helper), model);
    }

    /**
     * Returns null only for a null model. If a put or a service lookup throws, the exception is
     * reported and the helper is returned with whatever fields were set before the failure. If the
     * EventParamHelper constructor itself throws, the result is null.
     */
    public static EventParamHelper buildBaseEvent(Context context, PushMessageModel model) {
        if (model == null)
            return null;
        EventParamHelper helper = null;
        try {
            helper = new EventParamHelper("com.ss.android.application.app.notify.MessageShowHandler");
            helper.put("group_id", model.groupId);
            helper.put("is_local_push", UtilsKt.booleanToInt(model.isFromLocalPull()));
            helper.put("is_delay_show", UtilsKt.booleanToInt(model.isFromDelayShow()));
            helper.put("impr_id", model.imprId);
            // The item id is not a model field; JsonUtils derives it from the model's open URL.
            helper.put("item_id", ServiceManager.getServiceOrNull(JsonUtils.class).getItemId(model.openUrl));
            helper.put("message_id", model.mRuleId);
            helper.put("push_article_class", model.mPushArticleClass);
            helper.put("push_article_type", model.mPushArticleType);
            helper.put("push_log_pb", model.mPushLogPb);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        return helper;
    }

    /**
     * Adds image and screen fields on top of buildBaseEvent. It short-circuits with null whenever
     * the base layer produced none, and it uses the same report-and-return-partial handling for
     * exceptions.
     */
    public static EventParamHelper buildImageEvent(Context context, PushMessageModel model) {
        if (model == null)
            return null;

        EventParamHelper helper = buildBaseEvent(context, model);

        if (helper == null)
            return helper;

        try {
            helper.put("has_image", UtilsKt.booleanToInt(model.hasImage));
            // Is 1 when either the large or the small image URL is non-empty. For example, an
            // empty large URL with small "a.jpg" gives 1, and both empty gives 0.
            helper.put("has_image_url", UtilsKt.booleanToInt((!TextUtils.isEmpty(model.largeImageUrl) || !TextUtils.isEmpty(model.smallImageUrl))));
            helper.put("screen_status", ServiceManager.getServiceOrNull(JsonUtils.class).getScreenStatus(model.wasScreenOn));
            // Orientation is read from the context at report time, not taken from the model.
            helper.put("screen_islandscape", UtilsKt.booleanToInt(ViewUtils.isLandscape(context)));
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        return helper;
    }

    /**
     * Outermost layer: the image-level params plus the current media-playing state and, when the
     * open URL yields one, a topic id.
     */
    public static EventParamHelper buildMediaEvent(Context context, PushMessageModel model) {
        if (model == null)
            return null;

        EventParamHelper helper = buildImageEvent(context, model);

        if (helper == null)
            return helper;

        try {
            helper.put("media_play", UtilsKt.booleanToInt(ActivityUtils.isMediaPlaying(context)));

            // topic_id is left out entirely when JsonUtils returns an empty or null id, rather
            // than being sent as an empty value.
            String topicId = ServiceManager.getServiceOrNull(JsonUtils.class).getTopicId(model.openUrl);
            if (!TextUtils.isEmpty(topicId))
                helper.put("topic_id", topicId);
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

        return helper;
    }

    /**
     * Builds the legacy receive event and the V3 helper in parallel from the raw payload JSON. A
     * malformed payload is swallowed, and fields parsed before the failure are kept. A null
     * context returns early, because the screen-state check below needs it.
     */
    public static void reportPushReceived(Context context, String pushType, String json, MessageExtras extras) {
        if (context == null)
            return;

        // The helper is created before parsing, so a payload that is empty or fails to parse still
        // produces a V3 event with only local-pull and screen fields.
        EventParamHelper helper = new EventParamHelper(NotifyStatistics.class.getName());

        AppEvents.PushReceiveEvent receiveEvent = new AppEvents.PushReceiveEvent();

        if(!TextUtils.isEmpty(pushType)) {
            receiveEvent.mPushType = pushType;
        }
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String pushExtra = object.optString("push_extra");
                if(!TextUtils.isEmpty(pushExtra)) {
                    // The push_extra string is merged into the legacy event only; the V3 helper
                    // does not receive it.
                    receiveEvent.combineJsonObject(pushExtra);
                }

                long groupId = object.optLong("group_id");
                // optLong yields 0 for a missing or non-numeric group_id. A zero id is treated as
                // absent and written to neither event.
                if(groupId != 0l) {
                    receiveEvent.mGroupId = String.valueOf(groupId);
                    helper.put("group_id", groupId);
                }

                // Unlike group_id, the message id is always written, as 0 when the key is missing.
                long messageId = object.optLong("id", 0l);
                receiveEvent.mRuleId = String.valueOf(messageId);
                helper.put("message_id", messageId);

                long imprId = object.optLong("impr_id", 0);
                receiveEvent.mImprId = String.valueOf(imprId);
                helper.put("impr_id", imprId);

                // optString returns an empty string for a missing key, so JsonUtils receives ""
                // rather than null when open_url is absent.
                String openUrl = object.optString("open_url");
                long itemId = ServiceManager.getServiceOrNull(JsonUtils.class).getItemId(openUrl);
                receiveEvent.mItemId = String.valueOf(itemId);
                helper.put("item_id", itemId);

                String topicId = ServiceManager.getServiceOrNull(JsonUtils.class).getTopicId(openUrl);
                if (!TextUtils.isEmpty(topicId))
                    helper.put("topic_id", topicId);

                JSONObject extraObject = object.optJSONObject("extra");
                if(extraObject != null){
                    String pushArticleClass = extraObject.optString("push_article_class");
                    helper.put("push_article_class", pushArticleClass);
                    receiveEvent.mPushArticleClass = pushArticleClass;

                    String pushArticleType = extraObject.optString("push_article_type");
                    helper.put("push_article_type", pushArticleType);
                    receiveEvent.mPushArticleType = pushArticleType;

                    // push_log_pb goes into the V3 helper only, and only when it is non-empty.
                    putJsonString(helper, extraObject, "push_log_pb", "push_log_pb");
                }

            } catch (Exception e){
                //ignore
            }
        }

        if(extras != null) {
            receiveEvent.mFromLocalPull = UtilsKt.booleanToInt(extras.mFromLocalPull);
        }

        // The screen state is sampled once. The legacy event gets "On" or "Off", while the V3
        // helper gets JsonUtils' mapping of the same boolean, so both describe the same moment.
        boolean wasScreenOn = ActivityUtils.isScreenOn(context);
        receiveEvent.mScreenStatus = wasScreenOn ? "On" : "Off";

        // The legacy event goes out before is_local_push and screen_status are added to the
        // helper; those two only reach the V3 event.
        sendEvent(context, receiveEvent, extras);

        helper.put("is_local_push", receiveEvent.mFromLocalPull.intValue());
        helper.put("screen_status", ServiceManager.getServiceOrNull(JsonUtils.class).getScreenStatus(wasScreenOn));

        // 发送一个PayloadDebugEvent
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isPayloadDebugEnabled()) {
            // Sent only when the payload-debug flag is on. It carries the V3-style params plus the
            // raw payload; String.valueOf turns a null payload into the text "null".
            PushEvents.PayloadDebugEvent debugEvent = new PushEvents.PayloadDebugEvent();
            debugEvent.combineMapV3(StatisticHelper.buildPayloadParams(helper, null));
            debugEvent.mPayload = String.valueOf(json);
            StatisticSender.sendEvent(context, debugEvent);
        }

        // The V3 receive event is always sent last, after the optional debug event.
        sendEvent(context, receiveEvent.toV3(helper), extras);
    }

    /**
     * The success flag chooses between a BadgeShowEvent and a BadgeFailEvent, which the assignment
     * requires to be a BadgeShowEvent subtype. Both the legacy and V3 events pass through
     * sendNotifyEvent, so a null context, model or event drops them.
     */
    public static void updateBadge(Context context, PushMessageModel model, boolean success) {
        if (context == null || model == null)
            return;

        AppEvents.BadgeShowEvent showEvent = (success
                ?
                new AppEvents.BadgeShowEvent()
                :
                new AppEvents.BadgeFailEvent());

        showEvent.mBadgeNumber = model.badgeCount;
        showEvent.mFromLocalPull = UtilsKt.booleanToInt(model.isFromLocalPull());
        showEvent.combineJsonObject(model.pushExtra);
        sendNotifyEvent(context, showEvent, model);

        EventParamHelper helper = buildBaseEvent(context, model);
        // The cast requires toV3 to return a PushEvents.BadgeShowEvent for both the show and fail
        // kinds. No try surrounds it, so a ClassCastException would reach the caller after the
        // legacy event has already been sent.
        PushEvents.BadgeShowEvent newShowEvent = (PushEvents.BadgeShowEvent) showEvent.toV3(helper);
        newShowEvent.badgeNumber = model.badgeCount;
        // The static count is updated even when success is false.
        badgeCount = model.badgeCount;
        newShowEvent.showSuccess = UtilsKt.booleanToInt(success);

        sendNotifyEvent(context, newShowEvent, model);
    }

    /**
     * Reports a notification shown with its media-playing and auto-hide flags. The legacy event
     * has only those two fields set, while the V3 form carries the full media-level params.
     */
    public static void reportMediaAutoHide(Context context, PushMessageModel model) {
        if (context == null || model == null)
            return;

        AppEvents.PushNotifyShowEvent showEvent = new AppEvents.PushNotifyShowEvent();

        showEvent.mMediaPlay = UtilsKt.booleanToInt(ActivityUtils.isMediaPlaying(context));
        showEvent.mIsAutoHide = UtilsKt.booleanToInt(model.isAutoHideWhenShow());

        sendNotifyEvent(context, showEvent, model);

        sendNotifyEvent(context, showEvent.toV3(buildMediaEvent(context, model)), model);
    }

    /**
     * Sends the window-show event once per distinct message id. If the stored last window id
     * equals model.id, nothing is sent. Otherwise both events go out and the id is stored, so
     * repeating the same id twice in a row reports once.
     */
    public static void reportPushRead(Context context, PushMessageModel model) {
        if (model == null || context == null)
            return;

        if (ServiceManager.getServiceOrNull(PushDataSource.class).getLocalSettings().getLastWindowShowId().equals(model.id)) {
            return;
        }

        AppEvents.PushWindowShowEvent windowShowEvent = new AppEvents.PushWindowShowEvent();
        windowShowEvent.mMediaPlay = UtilsKt.booleanToInt(ActivityUtils.isMediaPlaying(context));

        sendNotifyEvent(context, windowShowEvent, model);
        sendNotifyEvent(context, windowShowEvent.toV3(buildMediaEvent(context, model)), model);

        // The id is stored only after sending, so an exception while sending leaves it unrecorded
        // and a later call can report again.
        ServiceManager.getServiceOrNull(PushDataSource.class).getLocalSettings().setLastWindowShowId(model.id);
    }

    /**
     * Everything is read from the Intent. A null uri makes fillIntentFields parse message_open_url
     * itself. If that extra is missing, fillIntentFields returns without filling, and both events
     * are sent with only the media_play field.
     */
    public static void reportAlertShow(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        try {
            MessageExtras msgExtras = new MessageExtras();
            AppEvents.PushAlertShowEvent alertShowEvent = new AppEvents.PushAlertShowEvent();
            EventParamHelper paramHelper = new EventParamHelper("com.ss.android.application.app.notify.dialog.NotifyDialogHelper");
            // msgExtras is filled here with the local-pull and delay-show flags before being
            // passed to sendEvent.
            fillIntentFields(context, alertShowEvent, paramHelper, intent, null, msgExtras);

            boolean mediaPlaying = ActivityUtils.isMediaPlaying(context);
            alertShowEvent.mMediaPlay = UtilsKt.booleanToInt(ActivityUtils.isMediaPlaying(context));
            paramHelper.put("media_play", UtilsKt.booleanToInt(mediaPlaying));

            sendEvent(context, alertShowEvent, msgExtras);
            sendEvent(context, alertShowEvent.toV3(paramHelper), msgExtras);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Click handler: msg_from picks the event class and enter_from pair, and the Intent extras
     * fill both the legacy event and the V3 helper. Any exception is reported and stops further
     * sending.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        try {
            Uri uri = intent.getData();
            String pushExtra = intent.getStringExtra("message_push_extra");
            int msgFrom = intent.getIntExtra("msg_from", -1);

            String mediaId = intent.getStringExtra("media_id");

            MessageExtras msgExtras = new MessageExtras();
            EventParamHelper paramHelper = new EventParamHelper(EventParamHelper.class.getName());
            AppEvents.PushInteractionBaseEvent model = createNotifyModel(msgFrom);
            // The Intent's data Uri is preferred; when it is null, fillNotifyIntent falls back to
            // parsing message_open_url. With neither available, nothing is filled, and only
            // media_id, topic_id and enter_from reach the helper.
            fillNotifyIntent(context, model, paramHelper, intent, uri, msgExtras);

            paramHelper.put("media_id", mediaId);
            if (uri != null && !TextUtils.isEmpty(ServiceManager.getServiceOrNull(JsonUtils.class).getTopicId(uri.toString()))) {
                paramHelper.put("topic_id", ServiceManager.getServiceOrNull(JsonUtils.class).getTopicId(uri.toString()));
            }

            // These flags are read after fillNotifyIntent has copied them from the Intent into
            // msgExtras.
            boolean wasDelayShow = msgExtras.mFromDelayShow;
            boolean fromLocalPull = msgExtras.mFromLocalPull;
            // An unrecognised msg_from gives a null model, so the method returns here after
            // filling the helper but before sending anything.
            if (model == null)
                return;

            // Codes 1 and 4 are reported identically except that 4 sets mFromFcm on the click
            // event.
            boolean fromFcm = msgFrom == 4;
            switch (msgFrom) {
                case 1:
                case 4:
                    paramHelper.put("enter_from", "click_news_notify");
                    paramHelper.put("comment_click_by", "click_news_notify");
                    if (model instanceof AppEvents.PushNotifyClickEvent) {
                        ((AppEvents.PushNotifyClickEvent) model).mFromFcm = fromFcm;
                    }

                    // The legacy event is sent with push_extra JSON merged in, and then its V3
                    // form with the helper params.
                    sendEventWithExtra(context, model, pushExtra, msgExtras, wasDelayShow && !fromLocalPull);
                    sendEvent(context, model.toV3(paramHelper), msgExtras);
                    break;
                case 2:
                    paramHelper.put("enter_from", "click_news_alert");
                    paramHelper.put("comment_click_by", "click_other");
                    sendEventWithExtra(context, model, pushExtra, msgExtras, wasDelayShow && !fromLocalPull);
                    sendEvent(context, model.toV3(paramHelper), msgExtras);

                    // Only the alert path also sends a GoDetailEvent, built from the helper's
                    // params in legacy form.
                    EventNames.GoDetailEvent goDetail = new EventNames.GoDetailEvent();
                    goDetail.combineMap(StatisticHelper.buildParams(paramHelper, null));
                    StatisticSender.sendEvent(context, goDetail);
                    break;
                case 3:
                    paramHelper.put("enter_from", "click_news_window");
                    paramHelper.put("comment_click_by", "click_other");
                    sendEventWithExtra(context, model, pushExtra, msgExtras, wasDelayShow && !fromLocalPull);
                    sendEvent(context, model.toV3(paramHelper), msgExtras);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }

    }

    /**
     * Maps msg_from to the legacy event type. 1 and 4 give a notify click, 2 an alert click, 3 a
     * window click, and anything else null.
     */
    private static AppEvents.PushInteractionBaseEvent createNotifyModel(int msgFrom) {
        switch (msgFrom) {
            case 1:
            case 4:
                return new AppEvents.PushNotifyClickEvent();
            case 2:
                return new AppEvents.PushAlertClickEvent();
            case 3:
                return new AppEvents.PushWindowClickEvent();
            default:
                return null;
        }
    }

    /**
     * Uses the same code-to-value table as the switch in onReceive and onSchemaOpen. For unknown
     * codes both values are null, and the isEmpty check leaves the helper untouched instead of
     * writing nulls.
     */
    private static void putEnterFrom(EventParamHelper helper, int msgFrom) {
        String enterFrom;
        String commentClickBy;
        switch (msgFrom) {
            case 1:
            case 4:
                enterFrom = "click_news_notify";
                commentClickBy = "click_news_notify";
                break;
            case 2:
                enterFrom = "click_news_alert";
                commentClickBy = "click_other";
                break;
            case 3:
                enterFrom = "click_news_window";
                commentClickBy = "click_other";
                break;
            default:
                enterFrom = null;
                commentClickBy = null;
        }
        if (!TextUtils.isEmpty(enterFrom)) {
            helper.put("enter_from", enterFrom);
            helper.put("comment_click_by", commentClickBy);
        }
    }

    /**
     * Thin entry point that forwards to sendNotifyDelete after the same null checks.
     */
    public static void onNotifyDelete(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        sendNotifyDelete(context, intent);
    }

    /**
     * Only the V3 delete event is sent. fillNotifyIntent gets a null model and null extras, so
     * only the helper is filled, and the event's params are the helper's V3 params. Failures are
     * logged rather than reported.
     */
    public static void sendNotifyDelete(Context context, Intent intent) {
        if (context == null || intent == null)
            return;

        try {
            EventParamHelper paramHelper = new EventParamHelper(NotifyStatistics.class.getName());
            fillNotifyIntent(context, null, paramHelper, intent, null, null);
            PushEvents.PushDeleteEvent deleteEvent = new PushEvents.PushDeleteEvent();
            deleteEvent.combineMapV3(StatisticHelper.buildV3Params(paramHelper, null));
            StatisticSender.sendEvent(context, deleteEvent);
        } catch (Exception e) {
            Logger.error(logTag, "onNotificationDelete sendNotification Error " + e);
        }
    }

    /**
     * Here the parameter named model is the statistic to send and event is the push message. The
     * event is dropped when either of them or the context is null.
     */
    private static void sendNotifyEvent(Context context, ChainedStatisticParams model, PushMessageModel event) {
        sendEventIfValid(context, model, event, false);
    }

    /**
     * Sends unconditionally; extras is accepted but not read.
     */
    private static void sendEvent(Context context, ChainedStatisticParams event, MessageExtras extras) {
        StatisticSender.sendEvent(context, event);
    }

    /**
     * Sends only when isValidEvent accepts the triple.
     */
    private static void sendEventIfValid(Context context, ChainedStatisticParams model, PushMessageModel event, boolean isNewNotification) {
        if (isValidEvent(context, event, model, isNewNotification))
            StatisticSender.sendEvent(context, model);
    }

    /**
     * Merges jsonStr into the event, when it is non-empty, and sends it; the extras and delay-show
     * arguments do not affect what is sent.
     */
    private static void sendEventWithExtra(Context context, StatisticEvent event, String jsonStr, MessageExtras extras, boolean isDelayShow) {
        sendEventJson(context, event, jsonStr);
    }

    /**
     * Fills the click event from the push message and sends it, through fillEventFields with
     * isNewNotification false.
     */
    private static void sendClickEvent(Context context, AppEvents.PushInteractionBaseEvent model, PushMessageModel event) {
        fillEventFields(context, model, event, false);
    }

    /**
     * Validity means only that context, message and statistic are all non-null.
     */
    private static boolean isValidEvent(Context context, PushMessageModel event, ChainedStatisticParams model, boolean isNewNotification) {
        return !(context == null || model == null || event == null);
    }

    /**
     * Marks the V3 params with is_wtt=1 only when the Uri host is inner_opinion or post_detail.
     * For other hosts, or a null Uri, the key is left absent rather than set to 0.
     */
    private static void addWttFlag(EventParamHelper helper, Uri uri) {
        if (uri == null)
            return;

        String host = uri.getHost();
        if (!"inner_opinion".equals(host) && !"post_detail".equals(host))
            return;

        helper.put("is_wtt", 1);
    }

    /**
     * 补充事件参数，如group id, message_id等
     */
    private static void fillEventFields(Context context, AppEvents.PushInteractionBaseEvent model, PushMessageModel event, boolean isNewNotification) {
        // The explicit null check on event repeats part of isValidEvent. Every fill step is inside
        // a Throwable catch, so a failure means the event is not sent.
        try {
            if (event == null || !isValidEvent(context, event, model, isNewNotification))
                return;
            // The legacy screen status uses literal "On" or "Off" from the model's recorded state,
            // not the JsonUtils mapping used for V3 params.
            model.mScreenStatus = event.wasScreenOn ? "On" : "Off";
            model.mHasImage = event.hasImage;
            model.mHasImageUrl = !TextUtils.isEmpty(event.smallImageUrl);//use small image url
            model.mGroupId = String.valueOf(event.groupId);
            model.mScreenIsLandScape = ViewUtils.isLandscape(context);
            model.mFromLocalPull = UtilsKt.booleanToInt(event.isFromLocalPull());
            model.mFromDelayShow = UtilsKt.booleanToInt(event.isFromDelayShow());
            model.mRuleId = String.valueOf(event.mRuleId);
            model.mImprId = String.valueOf(event.imprId);
            model.mItemId = String.valueOf(ServiceManager.getServiceOrNull(JsonUtils.class).getItemId(event.openUrl));
            model.mPushArticleClass = event.mPushArticleClass;
            model.mPushArticleType = event.mPushArticleType;
            // Sending happens through sendEventJson, which merges the stored push extra only when
            // it is non-empty.
            sendEventJson(context, model, event.pushExtra);
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    /**
     * An empty or null jsonStr skips the merge, but the event is still sent.
     */
    private static void sendEventJson(Context context, StatisticEvent model, String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            model.combineJsonObject(jsonStr);
        }
        StatisticSender.sendEvent(context, model);
    }


    /**
     * 补充Intent参数
     */
    private static void fillIntentFields(Context context, AppEvents.PushBaseEvent model, EventParamHelper helper, Intent intent,
                                         Uri uri, MessageExtras extras) {
        // Resolves a Uri first, taking the argument or else parsing message_open_url. Without one
        // it returns having changed nothing, so model, helper and extras stay as they were. Each
        // of the three targets is optional and filled independently, and missing extras default to
        // 0, false or null.
        if (intent == null || context == null)
            return;
        try {
            String sUri = intent.getStringExtra("message_open_url");
            if (uri == null && !TextUtils.isEmpty(sUri)) {
                try {
                    uri = Uri.parse(sUri);
                } catch (Throwable t) {
                    //ignore
                }
            }
            if (uri == null)
                return;

            int msgFrom = intent.getIntExtra("msg_from", -1);

            long group_id = intent.getLongExtra("message_group_id", 0);
            // The item id comes from the message_open_url string, not from the resolved uri, so a
            // caller-supplied uri does not affect it.
            long item_id = ServiceManager.getServiceOrNull(JsonUtils.class).getItemId(intent.getStringExtra("message_open_url"));
            long impr_id = intent.getLongExtra("message_impr_id", 0);
            long message_id = intent.getLongExtra("message_rule_id", 0);
            boolean fromLocalPull = intent.getBooleanExtra("message_is_local_pull", false);
            boolean fromDelayShow = intent.getBooleanExtra("message_is_delay_show", false);
            String pushExtra = intent.getStringExtra("message_push_extra");
            String pushArticleClass = intent.getStringExtra("push_article_class");
            String pushArticleType = intent.getStringExtra("push_article_type");
            String pushLogPb = intent.getStringExtra("push_log_pb");

            if (model != null) {
                model.mGroupId = String.valueOf(group_id);
                model.mFromLocalPull = UtilsKt.booleanToInt(fromLocalPull);
                model.mRuleId = String.valueOf(message_id);
                model.mPushArticleClass = pushArticleClass;
                model.mPushArticleType = pushArticleType;
                model.mImprId = String.valueOf(impr_id);
                model.mItemId = String.valueOf(item_id);
                // The push extra JSON is merged into the legacy event only.
                model.combineJsonObject(pushExtra);
            }

            if (extras != null) {
                extras.mFromLocalPull = fromLocalPull;
                extras.mFromDelayShow = fromDelayShow;
            }

            if (helper != null) {
                // enter_from depends on the Intent's own msg_from, so callers that never set it
                // get no enter_from from here.
                putEnterFrom(helper, msgFrom);
                helper.put("group_id", group_id);
                helper.put("is_local_push", UtilsKt.booleanToInt(fromLocalPull));
                helper.put("impr_id", impr_id);
                helper.put("item_id", item_id);
                helper.put("message_id", message_id);
                helper.put("push_article_class", pushArticleClass);
                helper.put("push_article_type", pushArticleType);
                helper.put("push_log_pb", pushLogPb);
            }
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    /**
     * 补充NotifyIntent字段
     */
    private static void fillNotifyIntent(Context context, AppEvents.PushInteractionBaseEvent model, EventParamHelper helper, Intent intent,
                                         Uri uri, MessageExtras extras) {
        // Resolves the Uri the same way and passes it on, so fillIntentFields does not re-parse.
        // It then adds the wtt flag and the image and screen fields. The order matters: the
        // identity fields and enter_from come from fillIntentFields before this method writes
        // local-pull, delay-show and screen data.
        if (intent == null || context == null)
            return;
        try {
            String sUri = intent.getStringExtra("message_open_url");
            if (uri == null && !TextUtils.isEmpty(sUri)) {
                try {
                    uri = Uri.parse(sUri);
                } catch (Throwable t) {
                    //ignore
                }
            }
            if (uri == null)
                return;

            fillIntentFields(context, model, helper, intent, uri, extras);
            addWttFlag(helper, uri);

            boolean hasImage = intent.getBooleanExtra("has_image", false);
            boolean hasImageUrl = intent.getBooleanExtra("has_image_url", false);
            boolean fromLocalPull = intent.getBooleanExtra("message_is_local_pull", false);
            boolean fromDelayShow = intent.getBooleanExtra("message_is_delay_show", false);
            // Screen and orientation state are sampled now, when the Intent is handled, not taken
            // from the time of display.
            boolean wasScreenOn = ActivityUtils.isScreenOn(context);
            boolean landScape = ViewUtils.isLandscape(context);

            // These repeat what fillIntentFields already wrote from the same extras, so the values
            // agree.
            if (extras != null) {
                extras.mFromLocalPull = fromLocalPull;
                extras.mFromDelayShow = fromDelayShow;
            }

            if (model != null) {
                model.mHasImage = hasImage;
                model.mHasImageUrl = hasImageUrl;
                model.mFromLocalPull = UtilsKt.booleanToInt(fromLocalPull);
                model.mFromDelayShow = UtilsKt.booleanToInt(fromDelayShow);
                model.mScreenStatus = ServiceManager.getServiceOrNull(JsonUtils.class).getScreenStatus(wasScreenOn);
                model.mScreenIsLandScape = landScape;
            }

            if (helper != null) {
                helper.put("is_local_push", UtilsKt.booleanToInt(fromLocalPull));
                helper.put("is_delay_show", UtilsKt.booleanToInt(fromDelayShow));
                helper.put("has_image", UtilsKt.booleanToInt(hasImage));
                helper.put("has_image_url", UtilsKt.booleanToInt(hasImageUrl));
                helper.put("screen_status", ServiceManager.getServiceOrNull(JsonUtils.class).getScreenStatus(wasScreenOn));
                helper.put("screen_islandscape", UtilsKt.booleanToInt(landScape));
            }
        } catch (Exception e) {
            Logger.error(logTag, "onNotificationDelete sendNotification Error " + e);
        }
    }

    /**
     * Sends only the V3 window-click event, with image-level params from the model. The catch also
     * covers a null helper from buildImageEvent.
     */
    public static void reportWindowClick(Context context, PushMessageModel model) {
        if (context == null || model == null) {
            return;
        }

        try {
            AppEvents.PushWindowClickEvent clickEvent = new AppEvents.PushWindowClickEvent();
            EventParamHelper paramHelper = buildImageEvent(context, model);
            paramHelper.put("enter_from", "click_news_window");
            paramHelper.put("comment_click_by", "click_other");
            // Overwrites the screen_status from buildImageEvent, which reflects the model's
            // recorded state, with the screen state at click time.
            paramHelper.put("screen_status", ServiceManager.getServiceOrNull(JsonUtils.class).getScreenStatus(ActivityUtils.isScreenOn(context)));
            StatisticSender.sendEvent(context, clickEvent.toV3(paramHelper));
        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    @Override
    public int getBadgeCount() {
        return badgeCount;
    }

    @Override
    public void onSchemaOpen(Context context, String schemaUrl, Bundle netExtra, EventParamHelper paramHelper) {
        if (context == null || TextUtils.isEmpty(schemaUrl) || netExtra == null) {
            return;
        }

        try {
            Uri uri = Uri.parse(schemaUrl);

            int msgFrom = netExtra.getInt("msg_from", -1);
            netExtra.getString("message_push_extra");
            long impr_id = netExtra.getLong("message_impr_id", 0);
            // Each schema parameter falls back to 0 when missing or unparsable, per the
            // SchemaRouter helper's default argument.
            long group_id = SchemaRouter.getLongParamOrDefault(uri, "group_id", 0L);
            long item_id = SchemaRouter.getLongParamOrDefault(uri, "item_id", 0L);
            int aggr_type = SchemaRouter.getIntParamOrDefault(uri, "aggr_type", 0);
            String logExtra = SchemaRouter.getStringParam(uri, "log_extra");
            boolean hasImage = netExtra.getBoolean("has_image", false);
            boolean hasImageUrl = netExtra.getBoolean("has_image_url", false);
            String mediaId = netExtra.getString("media_id");

            if (paramHelper == null) {
                paramHelper = new EventParamHelper(SchemaRouter.class.getName());
            }

            paramHelper.put("group_id", group_id);
            paramHelper.put("item_id", item_id);
            paramHelper.put("impr_id", impr_id);
            paramHelper.put("media_id", mediaId);

            // 打开落地页时的view，对应notify/alert/window
            AppEvents.ArticleClickEvent articleClickEvent;
            articleClickEvent = new AppEvents.ArticleClickEvent();
            articleClickEvent.mSource = "Notification";

            switch (msgFrom) {
                case 1:
                    paramHelper.put("enter_from", "click_news_notify");
                    paramHelper.put("comment_click_by", "click_news_notify");
                    articleClickEvent.mViewNotificationType = "Notify";
                    break;
                case 2:
                    paramHelper.put("enter_from", "click_news_alert");
                    paramHelper.put("comment_click_by", "click_other");
                    articleClickEvent.mViewNotificationType = "Alert";
                    break;
                case 3:
                    paramHelper.put("enter_from", "click_news_window");
                    paramHelper.put("comment_click_by", "click_other");
                    articleClickEvent.mViewNotificationType = "Window";
                    break;
                case 4:
                    paramHelper.put("enter_from", "click_news_notify");
                    paramHelper.put("comment_click_by", "click_news_notify");
                    articleClickEvent.mViewNotificationType = "Notify";
                    break;
            }

            articleClickEvent.mHasImage = hasImage;
            articleClickEvent.mHasImageUrl = hasImageUrl;
            articleClickEvent.mView = "Notification";
            articleClickEvent.mAggrType = aggr_type;
            articleClickEvent.mGroupId = String.valueOf(group_id);
            articleClickEvent.mItemId = String.valueOf(item_id);

            // log_extra JSON is merged into the legacy event only, before the V3 conversion.
            if (!StringUtils.isEmpty(logExtra)) {
                articleClickEvent.combineJsonObject(logExtra);
            }

            StatisticSender.sendEvent(context, articleClickEvent);
            StatisticSender.sendEvent(context, articleClickEvent.toV3(paramHelper));

        } catch (Exception e) {
            ThrowableReporter.reportThrowable(e);
        }
    }

    /**
     * The V3 event alone is sent. failType "alert_not_show" gets the alert enter_from pair, and
     * every other value, including null, gets the notify pair.
     */
    public static void reportShowFailure(Context context, PushMessageModel model, String failType) {
        if (context == null || model == null) {
            return;
        }
        EventParamHelper paramHelper = buildBaseEvent(context, model);
        if ("alert_not_show".equals(failType)) {
            paramHelper.put("enter_from", "click_news_alert");
            paramHelper.put("comment_click_by", "click_other");
        } else {
            paramHelper.put("enter_from", "click_news_notify");
            paramHelper.put("comment_click_by", "click_news_notify");
        }
        PushEvents.PushDelayShowFailEvent event = new PushEvents.PushDelayShowFailEvent();
        // Seconds since the stored delay-show screen-on time, truncated. For example, a stored
        // 1,000 ms with now at 6,500 ms gives 5,500 ms and so 5 seconds.
        long screenOnTime = ServiceManager.getServiceOrNull(PushClickReporter.class).getDelayShowScreenOnTimePref().getValue();
        long duration = System.currentTimeMillis() - screenOnTime;
        event.screenOnDuration = (int) TimeUnit.MILLISECONDS.toSeconds(duration);
        event.mFailType = failType;
        event.combineMapV3(StatisticHelper.buildV3Params(paramHelper, null));

        sendNotifyEvent(context, event, model);
    }

    /**
     * Reports the app-level and system-level push switches as 0 or 1, alongside the base params of
     * the message.
     */
    public static void reportPushStatus(Context context, PushMessageModel model) {
        if (context == null || model == null) {
            return;
        }
        EventParamHelper paramHelper = buildBaseEvent(context, model);

        PushEvents.NotifyStatusClosedFilterEvent event = new PushEvents.NotifyStatusClosedFilterEvent();

        //总开关状态
        event.mAppNotifyStatus = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable());
        // The system check uses the application instance rather than the context argument.
        event.mSysNotifyStatus = UtilsKt.booleanToInt(ServiceManager.getServiceOrNull(PushService.class).isSystemPushEnable(BaseApplication.getInstance()));
        event.combineMapV3(StatisticHelper.buildV3Params(paramHelper, null));

        sendNotifyEvent(context, event, model);
    }

    /**
     * Copies one string field from jsonObject into the helper, skipping empty or missing values;
     * any Throwable is reported and the helper is left unchanged.
     */
    private static void putJsonString(EventParamHelper helper, JSONObject jsonObject, String jsonKey, String paramKey) {
        try {
            String tmp = jsonObject.optString(jsonKey);
            if (TextUtils.isEmpty(tmp)) {
                return;
            }
            helper.put(paramKey, tmp);
        } catch (Throwable t) {
            ThrowableReporter.reportThrowable(t);
        }
    }

    /**
     * All four inputs are required. The legacy event records filterType as its filter type, while
     * the V3 event's filter_type param holds reason instead.
     */
    public static void reportPushFilter(Context context, PushMessageModel model, String filterType, String reason) {
        if (context == null || model == null || TextUtils.isEmpty(filterType) || TextUtils.isEmpty(reason)) {
            return;
        }

        AppEvents.PushFilterEvent pushFilterEvent = new AppEvents.PushFilterEvent();
        pushFilterEvent.mGroupId = String.valueOf(model.groupId);
        pushFilterEvent.mFromLocalPull = UtilsKt.booleanToInt(model.isFromLocalPull());
        pushFilterEvent.mPushFilterType = filterType;
        pushFilterEvent.mRuleId = String.valueOf(model.mRuleId);
        pushFilterEvent.mPushArticleType = model.mPushArticleType;
        pushFilterEvent.mPushArticleClass = model.mPushArticleClass;
        pushFilterEvent.mImprId = String.valueOf(model.imprId);
        pushFilterEvent.mItemId = String.valueOf(ServiceManager.getServiceOrNull(JsonUtils.class).getItemId(model.openUrl));
        // The push extra JSON is merged into the legacy event only; the V3 params come from
        // buildBaseEvent.
        pushFilterEvent.combineJsonObject(model.pushExtra);
        sendNotifyEvent(context, pushFilterEvent, model);

        EventParamHelper helper = buildBaseEvent(context, model);
        helper.put("filter_type", reason);
        sendNotifyEvent(context, pushFilterEvent.toV3(helper), model);
    }

    /**
     * Delegates to reportWindowClick, so a display is recorded as the V3 window-click event with
     * enter_from click_news_window.
     */
    public static void reportNotifyDisplay(Context context, PushMessageModel model) {
        if (context == null || model == null) {
            return;
        }

        reportWindowClick(context, model);
    }
}
