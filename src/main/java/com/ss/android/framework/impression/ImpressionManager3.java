/*
 * Process-wide singleton that hands out impression recorders and turns what they record into
 * statistic events. createImpressionManager caches one ImpressionRecorder per id and name, or
 * returns a no-op listener when the weakly held reporter is absent or declines the recorder.
 * Recorded data leaves by three routes: persist packs a single recorder on demand; a main-thread
 * message queued 25 seconds after a visibility change collects every cached recorder with clearing
 * off and reports them; observeEvents drains and clears every cached recorder, reports the batch
 * and converts it to JSON. The timestamp stored by deleteEvents stamps these events and gates the
 * timed flush.
 */
package com.ss.android.framework.impression;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class ImpressionManager3 implements MessageHandler2.FragmentCallback, ImpressionRepository,
        VisibilityListener {

    /**
     * Created lazily by the synchronized getInstance, so one manager exists per process.
     */
    private static ImpressionManager3 instance;
    /**
     * The reporter is held weakly. reportStatistics must run before either recorder method, since both
     * read callbackRef without a null check.
     */
    WeakReference<ImpressionStatisticsReporter> callbackRef;
    /**
     * Created on first need and returned for every declined recorder request.
     */
    private NoOpImpressionListener emptyListener;

    private ImpressionManager3() {
    }

    public static synchronized ImpressionManager3 getInstance() {
        if (instance == null) {
            instance = new ImpressionManager3();
        }
        return instance;
    }

    @Override
    public void reportStatistics(ImpressionStatisticsReporter reporter) {
        // Replaces any earlier reporter; it is held weakly, so the caller must keep its own
        // reference or later lookups see null.
        this.callbackRef = new WeakReference<>(reporter);
        Log.d("devtrace","enter set");
    }

    /**
     * Zero until deleteEvents stores a value, which keeps flushIfDue from flushing.
     */
    private AtomicLong currentTime = new AtomicLong();

    @Override
    public void deleteEvents(long timestamp) {
        currentTime.set(timestamp);
    }

    public long getCurrentTime() {
        return currentTime.get();
    }

    private ImpressionManager getEmptyListener() {
        if (emptyListener == null) {
            emptyListener = new NoOpImpressionListener();
        }
        return emptyListener;
    }

    /**
     * Unlike createImpressionManager, each accepted call builds a new recorder that is not put in
     * the recorders map, so collectRecords never sees it.
     */
    @Override
    public ImpressionManager obtainImpressionManager(Context context, final int recorderId,
                                            final String recorderName, EventParamHelper eventParamHelper) {

        ImpressionStatisticsReporter callback = callbackRef.get();
        if (callback == null || !callback.isReported(recorderId,recorderName) ){
            return getEmptyListener();
        }

        return new ImpressionRecorder(recorderId, recorderName, null, eventParamHelper);
    }

    /**
     * Keyed by "id_name"; collectRecords walks this map and removes drained "subject_" entries.
     */
    private HashMap<String, ImpressionRecorder> recorders = new HashMap<>();

    @Override
    public ImpressionManager createImpressionManager(Context context, final int recorderId,
                                                 final String recorderName, EventParamHelper eventParamHelper) {

        // An empty name yields null, not the no-op listener.
        if (StringUtils.isEmpty(recorderName)) {
            return null;
        }
        if (recorders == null) {
            recorders = new HashMap<>();
        }
        // Example: id 7 and name "feed" give the key "7_feed", so that pair keeps returning the
        // same recorder.
        String recorderKey = (recorderId + "_" + recorderName);
        ImpressionRecorder recorder = recorders.get(recorderKey);

        if (recorder == null) {
            android.util.Log.d("devtrace","get");
            // A declined request is not cached, so a later call with the same key asks the
            // reporter again.
            ImpressionStatisticsReporter callback = callbackRef.get();
            if (callback == null || !callback.isReported(recorderId,recorderName) ){
                return getEmptyListener();
            }
            recorder = new ImpressionRecorder(recorderId, recorderName, this, eventParamHelper);
            recorders.put(recorderKey, recorder);
        }
        return recorder;
    }

    @Override
    public Observable<JSONArray> observeEvents(final long timestamp) {

            // The snapshot runs on the main thread, the same thread as the handler that flushes
            // recorders; reporting and JSON conversion then run on the ThreadPools2 scheduler.
            return Observable.create(new Observable.OnSubscribe<List<StatisticEvent>>() {
                @Override
                public void call(rx.Subscriber<? super List<StatisticEvent>> subscriber) {
                    List<StatisticEvent> batchEvents = new ArrayList<>();

                    // Drains and clears every recorder, then copies pendingBatch into a local list
                    // and nulls the field so one batch is emitted once.
                    snapshotPending(timestamp);
                    if (pendingBatch != null) {
                        batchEvents.addAll(pendingBatch);
                    }
                    pendingBatch = null;

                    subscriber.onNext(batchEvents);

                    subscriber.onCompleted();
                }
            }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).

                    observeOn(ThreadPools2.rxScheduler()).map(new rx.functions.Func1<List<StatisticEvent>, JSONArray>() {
                @Override
                public JSONArray call(List<StatisticEvent> events) {
                    // Without a reporter the events are still converted and emitted, just not
                    // reported.
                    ImpressionStatisticsReporter callback = callbackRef.get();
                    if (callback != null) {
                        callback.reportItems(events, false, true);
                        Logger.debug("ImpressionBug", "memory batch update: " + timestamp);
                    }
                    return toJsonArray(events);
                }
            });
    }

    /**
     * Each payload entry of a valid event has its type, time and "Event Index" keys stripped and
     * impr_id and article_class copied to "Impr ID" and "Article Class"; only type 1 entries reach
     * the result. Entries are edited in place inside the events' payloads.
     */
    @Override
    public JSONArray toJsonArray(List<? extends StatisticEvent> events) {
        if (events.isEmpty()) {
            return new JSONArray();
        }
        JSONArray tmpStatsArray = new JSONArray();
        try {

            for (StatisticEvent event : events) {
                if (event.isValid()) {
                    for (int i = 0; i < event.payload.length(); i++) {
                        JSONObject json;
                        String eventName = null;
                        json = event.payload.getJSONObject(i);
                        // Type 1 with "Widget ID" is a widget stay; type 1 without it first sends
                        // a group impression event; type 20 only sends a comment impression event
                        // and stays out of the array; any other type is dropped.
                        int type = json.getInt("type");
                        json.remove("type");
                        long timestamp = -1;
                        // "timeStamp" is preferred over "time"; an entry with neither throws and
                        // ends the whole conversion.
                        if(json.has("timeStamp")){
                            timestamp = json.getLong("timeStamp");
                            json.remove("timeStamp");
                        }else{
                            timestamp = json.getLong("time");
                            json.remove("time");
                        }
                        long eventIndex = json.optLong("Event Index", -1);
                        json.remove("Event Index");

                        if (json.has("impr_id")) {
                            json.put("Impr ID", json.get("impr_id"));
                        }
                        if (json.has("article_class")) {
                            json.put("Article Class", json.get("article_class"));
                        }

                        if (type == 1) {
                            if (json.has("Widget ID")) {
                                eventName = "Widget Stay";

                            } else { // group impression
                                json.put("with_hot_comment", TopbuzzServiceProxy.INSTANCE.parseResultCode(json));
                                EventNames.GroupImpressionEvent eventNew = new EventNames.GroupImpressionEvent(json);
                                StatisticSender.send(AppContext.application, eventNew);
                                eventName = "Article Stay";
                            }
                        } else if (type == 20) { // view comment impression
                            EventUtils.CommentImpressionEvent eventNew = new EventUtils.CommentImpressionEvent();
                            eventNew.combineJsonObjectV3(json);
                            eventNew.combineJsonObjectV3(event.sessionId);
                            StatisticSender.send(AppContext.application, eventNew);

                        }
                        // eventName is set only on the type 1 paths, so it marks exactly the
                        // entries kept.
                        if (!StringUtils.isEmpty(eventName)) {
                            tmpStatsArray.put(json);
                        }
                    }
                }
            }
            return tmpStatsArray;

        } catch (Exception e) {
            // Any failure discards everything converted so far and the method returns null instead
            // of a partial array.
            Logger.error("ImpressionTrackHelper", "batch impression exception: " + e);
            ErrorReporter.logError(e);
        }

        return null;
    }

    /**
     * Returns an empty list when the reporter is gone; otherwise the reporter fills the list it is
     * given.
     */
    @Override
    public List<StatisticEvent> loadEvents(long timestamp, String sessionId, int viewHash) {
        List<StatisticEvent> events = new ArrayList<>();
        ImpressionStatisticsReporter callback = callbackRef.get();

        if (callback != null) {
            callback.reportDuration(timestamp, events, viewHash);
        }
        return events;

    }

    /**
     * Written by snapshotPending and taken by the observeEvents subscriber, which nulls it after
     * copying.
     */
    volatile List<StatisticEvent> pendingBatch;
    /**
     * Wall-clock time of the last flush or snapshot; flushIfDue measures its 25-second interval
     * from it.
     */
    private long lastFlushTime;

    /**
     * A snapshot counts as a flush: it cancels the queued tick, restarts the 25-second interval
     * and lets onVisibilityChanged queue a new tick.
     */
    void snapshotPending(long timestamp) {


        ArrayList<StatisticEvent> events = new ArrayList<>();
        collectRecords(timestamp, events, true);
        pendingBatch = events;
        handler.removeMessages(101);
        lastFlushTime = System.currentTimeMillis();
        flushScheduled = false;
    }

    /**
     * Bound to the main looper and routes messages back to handleMessage; message 101 is the
     * delayed flush tick.
     */
    private final Handler handler = new MessageHandler2(Looper.getMainLooper(), this);

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 101) {
            flushIfDue();
        }
    }

    /**
     * Adds one StatisticEvent per recorder that has a non-empty name and a non-null drained array,
     * each stamped with the given timestamp; an empty map leaves events untouched.
     */
    private void collectRecords(final long timestamp, final List<StatisticEvent> events,
                                boolean clear) {
        if (recorders.isEmpty()) {
            return;
        }
        // Removal goes through the iterator so entries can be dropped while the map is being
        // walked.
        Iterator<Map.Entry<String, ImpressionRecorder>> entries = recorders.entrySet()
                .iterator();
        while (entries.hasNext()) {
            Map.Entry<String, ImpressionRecorder> entry = entries.next();
            ImpressionRecorder recorder = entry.getValue();
            if (recorder == null) {
                continue;
            }
            String eventName = recorder.recorderName;
            if (StringUtils.isEmpty(eventName)) {
                continue;
            }

            JSONArray jsonArray = recorder.drainImpressions(clear);

            // recorders named "subject_..." are dropped once drained
            if (clear && eventName.startsWith("subject_")) {

                // The entry is dropped even when draining returned null.
                entries.remove();

            }
            if (jsonArray == null) {
                continue;
            }
            StatisticEvent event = new StatisticEvent();
            event.eventName = eventName;
            // retryCount carries the recorder id here and in persist.
            event.retryCount = recorder.recorderId;
            event.timestamp = timestamp;
            event.payload = jsonArray;
            event.sessionId = null;

            events.add(event);
        }
    }

    /**
     * Collects with clearing off and passes the events to reportShown; without a reporter they are
     * built and then discarded.
     */
    private void flushPending(final long timestamp) {
        ArrayList<StatisticEvent> events = new ArrayList<>();
        collectRecords(timestamp, events, false);
        ImpressionStatisticsReporter callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        callback.reportShown(events);
    }

    /**
     * Does nothing until deleteEvents has stored a positive value. The interval uses wall-clock
     * time while events carry currentTime. Example: last flush at 100000 ms, tick at 120000 ms,
     * 20000 < 25000, skipped.
     */
    public void flushIfDue() {
        long now = currentTime.get();
        // The tick is dropped and flushScheduled cleared, so a later visibility change can queue a
        // new tick.
        if (now <= 0) {
            flushScheduled = false;
            return;
        }
        long real = System.currentTimeMillis();
        // 25秒
        if ((real - lastFlushTime) >= 25 * 1000L) {
            // Cancels any other queued tick, so the next one comes only from a new visibility
            // change.
            handler.removeMessages(101);
            lastFlushTime = real;
            flushPending(now);
            flushScheduled = false;
        }

    }

    /**
     * Set when onVisibilityChanged queues a tick; cleared by a flush, a snapshot, or a tick that
     * finds no timestamp. While set, visibility changes queue nothing.
     */
    private boolean flushScheduled = false;


    /**
     * Both values of visible are handled alike: the first change after a flush queues a single
     * tick 25 seconds later, unless one is already queued.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {

        if (!flushScheduled) {
            if (!handler.hasMessages(101)) {

                handler.sendEmptyMessageDelayed(101, 25 * 1000L);
            }

            flushScheduled = true;
        }
    }

    /**
     * Only ImpressionRecorder sources with a non-empty event name are handled; anything else
     * returns at once.
     */
    @Override
    public void persist(ImpressionManager recorder, String eventName) {
        // just skip null source
        if (recorder == null || StringUtils.isEmpty(eventName)) {
            return;
        }

        ImpressionRecorder r = null;
        if (recorder instanceof ImpressionRecorder) {
            r = (ImpressionRecorder) recorder;
        }

        if (r == null) {
            return;
        }
        int recorderId = r.recorderId;

        // Nothing is reported when packing returns null.
        JSONArray jsonArray = r.packImpressions();
        if (jsonArray != null) {
            StatisticEvent event = new StatisticEvent();
            event.eventName = eventName;
            event.retryCount = recorderId;
            event.payload = jsonArray;
            // Stamped with the deleteEvents timestamp, which is zero if none has been stored.
            event.timestamp = getCurrentTime();


            List<StatisticEvent> events = new ArrayList<>();

            events.add(event);

            // reportExposed receives a list holding this single event.
            ImpressionStatisticsReporter callback = callbackRef.get();
            if (callback != null) {
                callback.reportExposed(events);
            }

            if (Logger.isDebugEnabled()) {
                Logger.debug("ImpressionTrackHelper",
                        recorderId + " " + eventName + " impression " + jsonArray.toString());
            }
        }

    }

    /**
     * Manager whose four methods ignore their argument; handed out when no reporter accepts a
     * recorder, so holders and containers added to it are never recorded.
     */
    static class NoOpImpressionListener implements ImpressionManager {

        @Override
        public void addItem(ImpressionManager2 impressionHolder) {

        }

        @Override
        public void removeItem(ImpressionManager2 impressionHolder) {

        }

        @Override
        public void addContainer(ImpressionContainer container) {

        }

        @Override
        public void removeContainer(ImpressionContainer container) {

        }
    }
}
