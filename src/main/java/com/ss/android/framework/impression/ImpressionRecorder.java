/*
 * Tracks how long items stay visible and turns that into impression records. addContainer and
 * addItem stamp a start time (elapsedRealtime in recordId) on each item, while removeContainer and
 * removeItem close it by emitting a Pause event on eventSubject. The subject's pipeline waits, in
 * order, for each item's statisticParams observable and then folds the stay time into a per-itemId
 * ImpressionInfo. drainImpressions later converts those records into a JSONArray and optionally
 * clears them, and the VisibilityListener is notified when visibility changes.
 */
package com.ss.android.framework.impression;

import android.os.SystemClock;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class ImpressionRecorder implements ImpressionManager {
    private static final String RECORDER_TAG = "ImpressionRecorder";

    public final int recorderId;
    public final String recorderName;
    private final VisibilityListener callback;
    /**
     * Entry point for Pause events from pauseItem; nothing in this class emits a Resume event.
     */
    private final PublishSubject<ImpressionEvent> eventSubject;
    /**
     * Accumulated stay data keyed by itemId, filled by updateImpressionInfo and emptied by
     * drainImpressions(true); the concurrent map lets drainImpressions iterate while entries are
     * being added without a ConcurrentModificationException.
     */
    private final Map<String, ImpressionInfo> impressionInfos = new ConcurrentHashMap<>();
    private final EventParamHelper statisticsSender;

    public ImpressionRecorder(
        int recorderId,
        String recorderName,
        final VisibilityListener callback,
        EventParamHelper eventParamHelper) {

        this.recorderId = recorderId;
        this.recorderName = recorderName;
        this.callback = callback;
        this.statisticsSender = eventParamHelper;

        eventSubject = PublishSubject.create();
        // concatMap handles events strictly one after another, so each event's params observable
        // must complete before the next event's is subscribed, and updates keep emission order. An
        // item with null statisticParams maps to an empty observable, so its pause records no stay
        // time.
        eventSubject.concatMap(new Func1<ImpressionEvent, Observable<Pair<ImpressionEvent, JSONObject>>>() {
            @Override
            public Observable<Pair<ImpressionEvent, JSONObject>> call(final ImpressionEvent event) {
                Observable<Pair<ImpressionEvent, JSONObject>> temp = Observable.empty();
                if (event.item.statisticParams != null) {
                    temp = event.item.statisticParams
                        .getObservable()
                        .map(new Func1<JSONObject, Pair<ImpressionEvent, JSONObject>>() {
                            @Override
                            public Pair<ImpressionEvent, JSONObject> call(JSONObject jsonObject) {
                                return new Pair<>(event, jsonObject);
                            }
                        });
                }
                return temp;
            }
        }).subscribe(new Observer<Pair<ImpressionEvent, JSONObject>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(final Pair<ImpressionEvent, JSONObject> eventObjectPair) {
                if (eventObjectPair == null) {
                    return;
                }
                // Failures are reported rather than rethrown, so a single bad record does not end
                // the subscription for later events.
                try {
                    switch (eventObjectPair.first.type) {
                        case Resume:
                            break;
                        case Pause:
                            Logger.debug(RECORDER_TAG, "mProducer.onNext inst" + eventObjectPair.first.item.itemId);
                            updateImpressionInfo(eventObjectPair.first, eventObjectPair.second);
                            break;
                    }
                } catch (Throwable e) {
                    ThrowableReporter.reportThrowable(e);
                }
            }
        });
    }


    /**
     * The record is created on the first Pause for an itemId, taking metadata from that event's
     * item copy, and lastResumeTime is set once from that event's time; later pauses only add
     * time. For example, pauses of 3000 ms and then 1500 ms give a total of 4500 and a max of
     * 3000.
     */
    void updateImpressionInfo(ImpressionEvent event, JSONObject jsonObject) {
        ImpressionItem item = event.item;
        Logger.debug(RECORDER_TAG, "updateImpressionInfo: " + item.itemId);

        ImpressionInfo info = impressionInfos.get(item.itemId);
        if (info == null) {
            info = new ImpressionInfo();
            info.commentId = item.groupId;
            info.impressionKey = item.itemId;
            info.type = item.category;
            info.lastResumeTime = event.eventTime;
            info.totalStayTime = 0;
            info.maxStayTime = 0;
            info.eventName = item.eventName;
            info.eventTag = item.eventTag;
            info.duration = item.duration;
            info.impressionId = item.impressionId;
            info.index = item.index;
            info.extraJson = jsonObject;

            impressionInfos.put(item.itemId, info);
            Logger.debug(RECORDER_TAG, "updateImpressionInfo new: " + item.itemId);
        }

        // A start later than the event time would give a negative duration, so it is clamped to 0
        // and adds nothing.
        long stayTime = event.eventTime - event.startTime;
        if (stayTime < 0) {
            stayTime = 0;
        }
        if (info.maxStayTime < stayTime) {
            info.maxStayTime = stayTime;
        }
        info.totalStayTime += stayTime;
        // The params from the most recent pause replace the earlier ones.
        info.extraJson = jsonObject;
    }

    @Override
    public void addContainer(ImpressionContainer container) {
        dispatchAll(container, true);
    }

    @Override
    public void removeContainer(ImpressionContainer container) {
        dispatchAll(container, false);
    }

    /**
     * Shared by addContainer and removeContainer. A disabled container is skipped only when
     * resuming, so pausing still closes its open items.
     */
    private void dispatchAll(ImpressionContainer container, boolean resume) {
        if (container == null
            || (resume && !container.isImpressionEnabled())) {
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug(RECORDER_TAG, (resume ? "resume" : "pause") + "AllImpression " + recorderName);
        }

        if (!resume) {
            // Every container pause clears the proxy cache, even when the container has no items.
            TopbuzzServiceProxy.INSTANCE.clearCache();
        }

        List<ImpressionManager2> items = container.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        boolean changed = false;
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            ImpressionManager2 holder = items.get(i);
            if (holder == null) {
                continue;
            }

            // Clearing recordId for positions not counted as impressed makes a later
            // pauseImpression skip them, because it requires recordId > 0.
            if (resume && !container.isPositionImpressed(i, holder)) {
                holder.getInfo().recordId = 0;
                continue;
            }

            if (resume) {
                // propagate is false so the callback fires once for the whole container below, not
                // once per item.
                resumeImpression(holder, false);
            } else {
                pauseImpression(holder, false);
            }
            changed = true;
        }

        // On pause, changed is set for any non-null holder, even one that pauseImpression skipped.
        if (changed && callback != null) {
            callback.onVisibilityChanged(resume);
        }
    }

    @Override
    public void addItem(ImpressionManager2 holder) {
        resumeImpression(holder, true);
    }

    /**
     * Stamps the current elapsedRealtime into recordId on the info and, for a group, on every
     * child.
     */
    private void resumeImpression(ImpressionManager2 holder, boolean propagate) {
        if (holder == null) {
            return;
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug(RECORDER_TAG, "resumeImpression " + holder.getInfo().itemId + " " + recorderName + " invokeHook " + propagate);
        }

        long now = SystemClock.elapsedRealtime();
        // A positive recordId means the item is still open from an earlier resume.
        if (holder.getInfo().recordId > 0) {
            // Ignore a repeated resume within one second
            if (now >= holder.getInfo().recordId && now - holder.getInfo().recordId < 1000) {
                return;
            }
            // Past one second the start time is overwritten without a pause, so the earlier open
            // interval is never counted.
            if (Logger.isDebugEnabled()) {
                Logger.warn(RECORDER_TAG,
                    "try to resume un-paused impression: "
                        + holder.getInfo().groupId + " " + holder.getInfo().category
                        + " " + holder.getInfo().recordId);
            }
        }

        holder.getInfo().recordId = now;
        if (holder.getInfo().isGroup()) {
            ImpressionGroup group = ((ImpressionGroup) holder.getInfo());
            for (ImpressionItem child : group.children) {
                child.recordId = now;
            }
        }
        if (propagate && callback != null) {
            callback.onVisibilityChanged(true);
        }
    }

    @Override
    public void removeItem(ImpressionManager2 holder) {
        pauseImpression(holder, false);
    }

    /**
     * Skips holders with a null itemId and holders not currently open. For a group, each child
     * emits its own Pause, and the group's recordId is reset directly because the group itself
     * emits no event.
     */
    private void pauseImpression(ImpressionManager2 holder, boolean propagate) {
        if (holder == null || holder.getInfo().itemId == null || holder.getInfo().recordId <= 0) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(RECORDER_TAG, "pauseImpression " + holder.getInfo().itemId + " " + recorderName);
        }
        if (holder.getInfo().isGroup()) {
            ImpressionGroup group = ((ImpressionGroup) holder.getInfo());
            for (ImpressionItem child : group.children) {
                pauseItem(child);
            }
            group.recordId = 0;
        } else {
            pauseItem(holder.getInfo());
        }

        if (propagate && callback != null) {
            callback.onVisibilityChanged(false);
        }
    }

    /**
     * startTime is read from the copy before the live item's recordId is reset on the last line,
     * and the event carries the copy rather than the live item.
     */
    private void pauseItem(ImpressionItem item) {
        ImpressionEvent event = new ImpressionEvent();
        event.type = ImpressionEvent.Type.Pause;
        event.item = item.copy();
        event.eventTime = SystemClock.elapsedRealtime();
        event.startTime = event.item.recordId;
        eventSubject.onNext(event);
        Logger.debug(RECORDER_TAG, "mProducer.onNext" + event.item.itemId + " " + recorderName);
        item.recordId = 0;
    }

    public JSONArray packImpressions() {
        return drainImpressions(true);
    }

    /**
     * 收集曝光 记录
     *
     * @param clear 清除缓存
     */
    public JSONArray drainImpressions(boolean clear) {
        JSONArray array = new JSONArray();
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long currentTimeMillis = System.currentTimeMillis();
            for (ImpressionInfo impressionInfo : impressionInfos.values()) {
                Logger.debug(RECORDER_TAG, "packImpression: " + impressionInfo.impressionKey);
                // Records without a positive lastResumeTime are left out of the array.
                if (impressionInfo.lastResumeTime <= 0) {
                    continue;
                }

                // The stored extraJson object is written into directly rather than copied.
                JSONObject impressionJsonObject = impressionInfo.extraJson != null ? impressionInfo.extraJson : new JSONObject();
                impressionJsonObject.put("type", impressionInfo.type);

                // Converts the monotonic time to wall-clock time. With elapsedRealtime 100000,
                // lastResumeTime 40000 and wall time T, the result is T - 60000; if lastResumeTime
                // is not earlier than now, T is used.
                impressionJsonObject.put("timeStamp", elapsedRealtime > impressionInfo.lastResumeTime ? currentTimeMillis - (elapsedRealtime - impressionInfo.lastResumeTime) : currentTimeMillis);

                if (impressionInfo.totalStayTime > 0) {
                    // Milliseconds become seconds, so 4500 becomes 4.5.
                    impressionJsonObject.put("Stay Time", impressionInfo.totalStayTime / 1000D);
                }

                if (impressionInfo.maxStayTime > 0) {
                    impressionJsonObject.put("Max Stay Time", impressionInfo.maxStayTime / 1000D);
                }

                // Type 1 adds nothing; types 2 and 6 also carry commentId, which was taken from
                // the item's groupId.
                if (impressionInfo.type == 1){

                }else if (impressionInfo.type == 2 || impressionInfo.type == 6) {
                    impressionJsonObject.put("Comment ID", impressionInfo.commentId);
                }


                array.put(impressionJsonObject);
            }
        } catch (Exception e) {
            // An exception stops the loop with only the entries added so far, and the clear below
            // still runs.
            ErrorReporter.logError(e);
        }
        if (clear) {
            impressionInfos.clear();
        }
        return array;
    }

    /**
     * Per-itemId totals built by updateImpressionInfo; the times are elapsedRealtime milliseconds.
     */
    private static class ImpressionInfo {
        public int type;
        public String commentId;
        public String impressionKey;
        public String impressionId;
        public long lastResumeTime;
        public long totalStayTime;
        public long maxStayTime;
        public String eventName;
        public String eventTag;
        public long duration;
        public int index;
        public JSONObject extraJson;
    }

    /**
     * One pause of one item: startTime is the resume stamp and eventTime is when the pause
     * happened, both in elapsedRealtime milliseconds.
     */
    private static class ImpressionEvent {
        public ImpressionItem item;
        public long eventTime;
        public long startTime;
        public Type type;

        public enum Type {
            Pause,
            Resume,
        }
    }

}
