package com.bytedance.i18n.business.framework.legacy.service.statistic;

import java.util.List;

import org.json.JSONArray;

import rx.Observable;

/**
 * Query and delete statistic events by timestamp
 */

public interface StatisticStore {

    /**
     * Query events
     *
     * @param timestamp Timestamp of the query
     * @param event     Target event name
     * @param limit     Maximum number of records
     * @return Query results
     * @throws Exception Exception raised during querying
     */
    List<StatisticEvent> queryEvents(final long timestamp, final String event, final int limit)
            throws Exception;

    /**
     * Delete events by timestamp
     *
     * @param timestamp The timestamp of the deletion
     * @throws Exception Exception raised during deleting
     */
    void deleteEvents(final long timestamp) throws Exception;

    /**
     * Load events as a json array
     *
     * @param timestamp Timestamp of the load
     * @throws Exception Exception raised during loading events
     */
    Observable<JSONArray> loadJsonArray(final long timestamp)
            throws Exception;

    /**
     * Told that the event log opened a new session.
     *
     * @param sessionId Row id of the new session
     */
    void onSessionCreated(long sessionId);
}
