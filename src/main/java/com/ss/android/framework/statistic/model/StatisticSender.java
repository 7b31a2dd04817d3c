package com.ss.android.framework.statistic.model;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.AppContext;
import com.ss.android.utils.kit.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * Sends statistic events: the event's JSON goes to the statistic service, which hands it to AppLog
 * and the other loggers that the event's category names.
 */
public class StatisticSender {

    private static final String TAG = "StatisticSender";

    public static void send(StatisticParams event) {
        send(AppContext.application, event);
    }

    /**
     * Events without a name are not sent. The JSON is made and sent once the event's observable
     * emits it; an event whose JSON fails is logged and dropped.
     */
    public static void send(final Context context, final StatisticParams event) {
        if (event == null || TextUtils.isEmpty(event.getTagName())) {
            return;
        }
        final Context appContext = context != null ? context.getApplicationContext() : AppContext.application;
        event.getObservable().subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject json) {
                ServiceManager.getService(StatisticService.class).trackEventAsync(appContext,
                        event.provideCategory(), event.getTagName(), json, 0L,
                        event.triggerEventReport(), event.getAppLogChannel());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.e(TAG, "drops " + event.getTagName() + ": " + throwable);
            }
        });
    }

    /**
     * The JSON of params with each key prefixed by "View " (toView) or "Source ", merged into
     * current: the same article params describe the viewed page or the page that led to it.
     */
    public static Observable<JSONObject> mergeParamsWithPrefix(Observable<JSONObject> current,
                                                               Observable<JSONObject> params,
                                                               boolean toView) {
        final String prefix = toView ? "View " : "Source ";
        return Observable.zip(current, params, new Func2<JSONObject, JSONObject, JSONObject>() {
            @Override
            public JSONObject call(JSONObject target, JSONObject source) {
                Iterator<String> keys = source.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        target.put(prefix + key, source.opt(key));
                    } catch (JSONException e) {
                        Logger.e(TAG, "merge " + key + ": " + e);
                    }
                }
                return target;
            }
        });
    }
}
