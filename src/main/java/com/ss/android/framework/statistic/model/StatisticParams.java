package com.ss.android.framework.statistic.model;

import com.ss.android.framework.eventlog.EventModuleHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import rx.Observable;

/**
 * The params of one statistic event. The fields of a subclass, named by their SerializedName,
 * become the event's JSON through the event module's Gson; the JSON is made when the observable is
 * subscribed, so values set after construction are part of it. Being transient, the observable is
 * not serialized itself.
 */
public class StatisticParams {

    protected transient Observable<JSONObject> mCurrentJson;

    public StatisticParams() {
        mCurrentJson = Observable.fromCallable(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Gson writes an anonymous or local class as null: such an event is written as the
                // named class that it extends.
                Class<?> type = StatisticParams.this.getClass();
                while (type.isAnonymousClass() || type.isLocalClass()) {
                    type = type.getSuperclass();
                }
                return new JSONObject(EventModuleHelper.getInstance().getGson().toJson(StatisticParams.this, type));
            }
        });
    }

    public Observable<JSONObject> getObservable() {
        return mCurrentJson;
    }

    /**
     * The event's name. Plain params have none and are not sent on their own.
     */
    public String getTagName() {
        return null;
    }

    /**
     * Which loggers take the event: "AppLog", "Facebook" or "all_category" for both.
     */
    public String provideCategory() {
        return "all_category";
    }

    /**
     * How AppLog sends the event: 1 through the legacy event service, 2 through it and the network
     * reporter, 3 through the network reporter alone (0 sends a heartbeat).
     */
    public int getAppLogChannel() {
        return 1;
    }

    /**
     * Events that return true are reported at once instead of waiting for the next batch.
     */
    public boolean triggerEventReport() {
        return false;
    }
}
