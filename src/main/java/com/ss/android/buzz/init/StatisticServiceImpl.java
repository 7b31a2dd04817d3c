/*
 * Implements StatisticStore by forwarding each call unchanged to the AppData singleton. AppData's
 * exceptions propagate to the caller, and its return values come back as given.
 */
package com.ss.android.buzz.init;

import java.util.List;

import org.json.JSONArray;

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent;
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticStore;
import com.ss.android.application.app.core.AppData;

import rx.Observable;

public class StatisticServiceImpl implements StatisticStore {

    @Override
    public void deleteEvents(long ts) throws Exception {
        // Event removal is keyed by the timestamp alone; the clearing itself happens in AppData.
        AppData.getInstance().clearEvents(ts);
    }

    @Override
    public List<StatisticEvent> queryEvents(long ts, String filterStr, int limit) throws Exception {
        return AppData.getInstance().queryEvents(ts, filterStr, limit);
    }

    @Override
    public Observable<JSONArray> loadJsonArray(long ts) throws Exception {
        return AppData.getInstance().loadEvents(ts);
    }

    @Override
    public void onSessionCreated(long sessionId) {
        AppData.getInstance().onSessionCreated(sessionId);
    }

}
