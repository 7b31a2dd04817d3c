/*
 * Samples logged API requests and sends the chosen ones as analytics events. The constructor
 * registers the instance with NetworkErrorUtils as a listener, and onRequestLogged receives each
 * AppLink. That work runs on the statistic scheduler. It picks a UrlRule through findEndpoint,
 * using the log ratio for available requests and the failure ratio for the rest. On a match it
 * sends a log or failure event built from the link's toJson output. findEndpoint returns the first
 * rule with an equal endpoint that passes a random draw and whose URL pattern finds a match in the
 * URL.
 */
package com.ss.android.framework.statistic;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.appstate.UrlRule;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ApiSampleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.applink.AppLink;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ApiSampleReporter implements ApiSampleService, NetworkErrorUtils.Listener {
    public ApiSampleReporter() {
        NetworkErrorUtils.addListener(this);
    }

    public UrlRule findEndpoint(String endPoint, boolean isLogSample, String url) {
        AppStateManager appStateManager = ServiceManager.getServiceOrNull(AppStateManager.class);
        List<UrlRule> matchers = appStateManager.getEntries();
        // No rules, or a null or empty endpoint, means nothing is sampled.
        if (matchers == null || matchers.isEmpty() || StringUtils.isEmpty(endPoint)) {
            return null;
        }

        for (UrlRule matcher : matchers) {
            // Rules sharing an endpoint each get their own draw and pattern check, so a later one
            // can still match when an earlier one misses.
            if (endPoint.equals(matcher.mEndPoint)) {
                double sampleRatio = isLogSample ? matcher.mLogSampleRatio : matcher.mFailureSampleRatio;
                Random random = new Random();
                // v is a whole number from 0 to 999. A ratio of 0.25 gives a threshold of 250 and
                // passes about a quarter of the time; 1.0 always passes and 0 never does.
                double v = random.nextInt(1000);
                // The pattern is compiled on every call for each rule whose endpoint matches.
                Pattern pattern = Pattern.compile(matcher.mUrlPattern);
                Matcher urlMatcher = pattern.matcher(url);

                // Full sampling skips the random ratio check
                FeatureFlags featureFlagService = ServiceManager.getServiceOrNull(FeatureFlags.class);
                if (!featureFlagService.shouldSampleAll()) {
                    // The feature-flag service is dereferenced without a null check.
                    if (!(v < sampleRatio * 1000)) {
                        continue;
                    }
                }

                // find() matches anywhere in the URL, so a pattern needs anchors to match the
                // whole URL.
                if (!urlMatcher.find()) {
                    continue;
                }

                // The draw runs before the URL check, so a rule whose pattern never matches still
                // uses up its sample attempt for that rule.
                return matcher;
            }
        }

        return null;
    }

    @Override
    public void onRequestLogged(final Context context, final AppLink appLink) {
        // A null link is dropped before any scheduling.
        if (appLink == null)
            return;

        // The stream never emits a SampleMarker; it only completes, and it exists to move the work
        // onto the statistic scheduler.
        Observable<SampleMarker> subscription = Observable.create(new Observable.OnSubscribe<SampleMarker>() {
            @Override
            public void call(Subscriber<? super SampleMarker> subscriber) {
                // Availability is passed as isLogSample, so successful requests use the log
                // ratio and failed ones use the failure ratio.
                UrlRule matchedEntry = findEndpoint(appLink.title, appLink.isAvailable(), appLink.url);

                if (matchedEntry != null){
                    EventUtils.HttpEvent event;

                    // isAvailable is evaluated a second time, reparsing the body, and picks the
                    // event type to match the ratio chosen above.
                    if (appLink.isAvailable()) {
                        event = new EventUtils.HttpLogEvent();
                    } else {
                        event = new EventUtils.HttpFailureEvent();
                    }

                    JSONObject json = appLink.toJson();
                    // A null result means toJson failed, so a request that passed sampling is
                    // still not sent.
                    if (json != null) {
                        event.combineJsonObjectV3(json);
                        StatisticSender.send(context, event);
                    }
                } else {
                    Logger.log("APISample", appLink.title + " Sample Miss");
                }

                // onError below is empty, so an exception thrown in this call ends the stream with
                // nothing sent or logged.
                subscriber.onCompleted();
            }
        });
        subscription.subscribeOn(ThreadPools2.statisticScheduler()).observeOn(ThreadPools2.statisticScheduler()).subscribe(new Subscriber<SampleMarker>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SampleMarker sampleMarker) {

            }
        });
    }

    /**
     * Serves only as the element type of the stream; no instance is ever created.
     */
    static class SampleMarker {

    }
}
