/*
 * Builds the event-log configuration from the application context and the shared Gson, with
 * logging switched off. It supplies two adapters. One forwards reported events to the
 * StatisticEventService found in ServiceManager. The other passes logged events to the
 * EventReporter service, which it looks up once when it is created.
 */
package com.ss.android.framework.statistic.model;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEventService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.detailcallback.EventReporter;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.eventlog.EventConfig;
import com.ss.android.framework.eventlog.EventLogger;
import com.ss.android.framework.eventlog.EventLoggerProvider;
import com.ss.android.utils.GsonProvider;

import org.json.JSONObject;

/**
 * Builds the event log configuration together with its sender and logger implementations.
 */
public class StatisticConfigFactory implements EventLoggerProvider {

    @Override
    public EventConfig getEventLogger() {
        // A new builder and new adapters are created on every call, so each caller gets its own
        // config.
        return new EventConfig.Builder(AppContext.application)
                .setGson(GsonProvider.getGson()) //在这里设置 Gson 实例
                .setEnabled(false) //在这里设置是否开启
                .setSender(new StatisticLogForwarder()) //在这里设置 Event 的实现类
                .setDataLogger(new EventLogAdapter())
                .build();
    }

    public static class StatisticLogForwarder implements com.ss.android.framework.eventlog.EventReporter {

        @Override
        public void report(Context context, String tagName, String labelName,
                           JSONObject params, long categoryId, boolean boolOnlyNet, int timeToCache) {
            // All arguments pass through unchanged, and the service is looked up again on every
            // report.
            ServiceManager.getServiceOrNull(StatisticEventService.class).onEvent(context, tagName, labelName, params, categoryId, boolOnlyNet, timeToCache);
        }
    }

    public static class EventLogAdapter implements EventLogger {

        private EventReporter reporter;

        public EventLogAdapter() {
            // Looked up once; if no EventReporter service is registered at that moment, this
            // adapter drops every event it is given.
            reporter = ServiceManager.getServiceOrNull(EventReporter.class);
        }

        @Override
        public void logEvent(String eventName, JSONObject object) {
            if (reporter == null) {
                return;
            }
            reporter.reportEvent(eventName, object);
        }
    }
}
