/*
 * A lazily created singleton that the push library calls as its host-app dependency. Most methods
 * forward to app code. Events go to AppLog or StatisticSender, notification clicks to
 * MessageHandler, lifecycle callbacks to the PushLifeCycleListener singleton, and HTTP error
 * checks to ChannelHost. Only getMiPushConfig can return credentials, read from AppConstants. The
 * other config getters return null.
 */
package com.jalnelin.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.ss.android.application.app.notify.MessageHandler;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.ChannelHost;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.message.IPushLifeCycleListener;
import com.ss.android.push.Triple;
import com.ss.android.pushmanager.IMessageDepend;
import com.ss.android.utils.AppEnv;

import org.json.JSONObject;

public class MessageDepend implements IMessageDepend {

    public static final String MI_PUSH_APP_ID = AppConstants.MI_PUSH_APP_ID;
    public static final String MI_PUSH_APP_KEY = AppConstants.MI_PUSH_APP_KEY;

    /**
     * volatile makes the double-checked locking in inst() publish a fully constructed object, so
     * other threads never see it half built.
     */
    private static volatile MessageDepend sInstance;

    public static MessageDepend inst() {
        if (sInstance == null) {
            synchronized (MessageDepend.class) {
                if (sInstance == null) {
                    sInstance = new MessageDepend();
                }
            }
        }
        return sInstance;
    }

    private MessageDepend() {
    }

    @Override
    public void tryHookInit(Context context) {
        try {
            // The context callback is invoked only when AppEnvKind.isEnabled() is true. Any
            // exception is swallowed so that push init carries on.
            if (AppEnv.AppEnvKind.isEnabled()) {
                final ContextCallbackHolder.ContextCallback callback = ContextCallbackHolder.getCallback();
                if (callback != null) {
                    callback.onContext(context);
                }
            }

        } catch (Exception e) {
        }
    }

    public String getSessionKey() {
        return AppLog.getSessionKey();
    }

    /**
     * Monitor reports from the push library are dropped here.
     */
    @Override
    public void sendMonitor(Context context, String sub, JSONObject json) {
    }

    /**
     * URLs pass through unchanged.
     */
    @Override
    public String filterUrl(Context context, String url) {
        return url;
    }

    @Override
    public void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject jsonObject) {
        AppLog.onEvent(context, category, tag, label, value, extValue, jsonObject);
    }

    @Override
    public Pair<String, String> getMiPushConfig() {
        // Both values must be usable. For example, an id of "NULL" with a real key still gives
        // null, so the caller gets no config.
        if (isKeyEmpty(MI_PUSH_APP_ID) || isKeyEmpty(MI_PUSH_APP_KEY)) {
            return null;
        }
        return new Pair<>(MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
    }

    @Override
    public Pair<String, String> getOppoPushConfig() {
        return null;
    }

    @Override
    public Pair<String, String> getMzPushConfig() {
        return null;
    }

    public Pair<String, String> getAliyunPushConfig() {
        return null;
    }

    public Triple<String, String, String> getUmengPushConfig() {
        return null;
    }

    public int checkHttpRequestException(Throwable e, String[] retHost) {
        return ChannelHost.checkHttpRequestException(e, retHost);
    }

    @Override
    public IPushLifeCycleListener getIPushLifeCycleListener() {
        return PushLifeCycleListener.getInstance();
    }

    /**
     * notificationType is not used. The message is handled with false as the last argument.
     */
    @Override
    public void onClickNotPassThroughNotification(Context context, int notificationType, String group, int id, String ext) {
        MessageHandler.processMessage(context, group, id, ext, false);
    }

    @Override
    public void onEventV3(String eventName, JSONObject params) {
        // An anonymous event whose tag is eventName. The params are merged in with
        // combineJsonObjectV3 before it is sent.
        StatisticEvent2 statisticEvent2 = new StatisticEvent2() {

            @Override
            public String getTagName() {
                return eventName;
            }
        };
        statisticEvent2.combineJsonObjectV3(params);
        StatisticSender.send(statisticEvent2);
    }

    private static boolean isKeyEmpty(String key) {
        // A literal "null" in any letter case counts as empty, the same as an empty string or a
        // null reference.
        return TextUtils.isEmpty(key) || "null".equalsIgnoreCase(key);
    }

    /**
     * Always false.
     */
    public boolean canShowHWResolveErrorDialog(Activity activity) {
        return false;
    }
}
