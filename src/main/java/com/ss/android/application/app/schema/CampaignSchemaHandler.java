/*
 * Handles campaign deep links. It pulls campaign fields out of incoming URIs, keeps them as the
 * shared LinkCallback in AppData, and later copies them into route parameters. handleUri writes
 * that shared state and resolveRoute reads it, so campaign fields reach a route only after a URI
 * carrying them has been handled. The other methods are URL and query helpers: appending absent
 * parameters, rewriting detail targets for cold boot, writing and reading the route-to-detail
 * flag, and parsing bare query strings. Parse failures are mostly reported through
 * ThrowableReporter and turned into null or the unchanged input.
 */
package com.ss.android.application.app.schema;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.init.service.TimeProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.api.SchemaHelper;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.framework.AppContext;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.UtilsKt;
import com.ss.android.utils.app.ParamBuilder;
import com.ss.android.utils.app.UriParamHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Set;

public class CampaignSchemaHandler implements SchemaHelper {
    public void setCampaignParams(LinkCallback linkCallback) {
        AppData.getInstance().setCampaignParams(linkCallback);
    }

    public LinkCallback getCampaignParams() {
        return AppData.getInstance().getCampaignParams();
    }

    /**
     * Returns null for a null URI, or when getQueryParameterNames throws, as it does for opaque
     * URIs; the throwable is reported.
     */
    public Set<String> getQueryParamNames(Uri uri) {
        Set<String> set = null;
        if (uri == null) {
            return null;
        }
        try {
            set = uri.getQueryParameterNames();
            return set;
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
            return set;
        }
    }

    /**
     * Copies key from uri onto url only when existingNames lacks it and uri has a non-empty value.
     * A null name set counts as containing no names.
     */
    private String appendParamIfAbsent(String url, Set<String> existingNames, Uri uri, String key) {
        if (existingNames == null || !existingNames.contains(key)) {
            String queryParameter = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(queryParameter)) {
                return UriParamHelper.appendParam(url, key, queryParameter);
            }
            return url;
        }
        return url;
    }

    /**
     * Reports one deferred app link event in two forms: the event itself and its toV3(null)
     * conversion. Campaign fields are filled in only when a callback is given.
     */
    @Override
    public void openSchema(Context context, String status, String source, String openUrl, LinkCallback linkCallback) {
        AppEvents.DeferredAppLinkEvent deferredAppLinkEvent = new AppEvents.DeferredAppLinkEvent();
        deferredAppLinkEvent.mStatus = status;
        deferredAppLinkEvent.mSource = source;
        deferredAppLinkEvent.mOpenUrl = openUrl;
        deferredAppLinkEvent.mTimeAfterStart = roundToSeconds(ServiceManager.getServiceOrNull(TimeProvider.class).getTime());
        if (linkCallback != null) {
            deferredAppLinkEvent.mCompaignGroupid = linkCallback.campaignGroupId;
            deferredAppLinkEvent.mCompaignChannelId = linkCallback.campaignChannelId;
            deferredAppLinkEvent.mCompaignSearchQuery = linkCallback.campaignSearchQuery;
            deferredAppLinkEvent.mCompaignExtra = linkCallback.campaignExtra;
        }
        StatisticSender.sendEvent(context, deferredAppLinkEvent);
        StatisticSender.sendEvent(context, deferredAppLinkEvent.toV3(null));
    }

    /**
     * Returns the stored params whether or not a builder is given. With a builder and stored
     * params, it writes the six fields under the keys handleUri reads and sets the tracker source
     * from campaignSource.
     */
    @Override
    public LinkCallback resolveRoute(ParamBuilder paramBuilder) {
        LinkCallback campaignParams = getCampaignParams();
        if (paramBuilder == null) {
            return campaignParams;
        }
        if (campaignParams != null) {
            paramBuilder.put("campaign_group_id", campaignParams.campaignGroupId);
            paramBuilder.put("campaign_channel_id", campaignParams.campaignChannelId);
            paramBuilder.put("campaign_search_query", campaignParams.campaignSearchQuery);
            paramBuilder.put("campaign_tag", campaignParams.campaignTag);
            paramBuilder.put("campaign_extra", campaignParams.campaignExtra);
            paramBuilder.put("jsonExtra", campaignParams.jsonExtra);
            DeferredLinkTracker.setSource(campaignParams.campaignSource);
        }
        return campaignParams;
    }

    /**
     * Replaces any earlier params only when at least one of the six campaign fields is non-empty,
     * so a URI carrying only fetch_campaging_source stores nothing. For example, "?campaign_tag=t"
     * stores a callback with just the tag and the source set.
     */
    @Override
    public void handleUri(Uri uri) {
        Logger.log("cold boot", "tryFetchColdBootStreamParam()");
        String groupId = UriParamHelper.getQueryParam(uri, "campaign_group_id");
        String channelId = UriParamHelper.getQueryParam(uri, "campaign_channel_id");
        String searchQuery = UriParamHelper.getQueryParam(uri, "campaign_search_query");
        String tag = UriParamHelper.getQueryParam(uri, "campaign_tag");
        String extra = UriParamHelper.getQueryParam(uri, "campaign_extra");
        String jsonExtra = UriParamHelper.getQueryParam(uri, "jsonExtra");
        String campaignSource = getCampaignSource(uri);
        if (!StringUtils.isEmpty(groupId) || !StringUtils.isEmpty(channelId) || !StringUtils.isEmpty(searchQuery) || !StringUtils.isEmpty(tag) || !StringUtils.isEmpty(extra) || !StringUtils.isEmpty(jsonExtra)) {
            LinkCallback linkCallback = new LinkCallback();
            linkCallback.campaignGroupId = groupId;
            linkCallback.campaignChannelId = channelId;
            linkCallback.campaignSearchQuery = searchQuery;
            linkCallback.campaignTag = tag;
            linkCallback.campaignExtra = extra;
            linkCallback.jsonExtra = jsonExtra;
            linkCallback.campaignSource = campaignSource;
            setCampaignParams(linkCallback);
            DeferredLinkTracker.logParseParams(AppContext.context, linkCallback.campaignSource, linkCallback);
        }
    }

    /**
     * Marks the deferred link as fetched and logs it first. The URL then passes through
     * getLinkParam with the source, getLinkFlag with true, and normalizeLink, in that order.
     */
    @Override
    public String buildSchemaUrl(Context context, String url, String source) {
        AppData.getInstance().onDeferredLinkFetched();
        DeferredLinkTracker.logFetchSuccess(context, source, url);
        return DeferredLinkTracker.normalizeLink(DeferredLinkTracker.getLinkFlag(DeferredLinkTracker.getLinkParam(url, source), true));
    }

    /**
     * A substring test, so campaign_group_id matches anywhere in the string. Null or empty input
     * gives false.
     */
    @Override
    public boolean isSchemaSupported(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return containsCampaignGroupId(url);
    }

    private boolean containsCampaignGroupId(String url) {
        return url.contains("campaign_group_id");
    }

    // Truncates to whole seconds, never less than one second.
    private long roundToSeconds(long time) {
        // For example, 2500 gives 2000 and 500 gives 1000.
        return time >= 1000 ? (time / 1000) * 1000 : 1000L;
    }

    /**
     * Returns url unchanged for a null uri or an empty url. Otherwise url is URL-decoded first, so
     * the result is in decoded form even when nothing is appended.
     */
    @Override
    public String appendUriParam(String url, Uri uri) {
        Uri decodedUri = null;
        if (uri == null || TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            url = URLDecoder.decode(url);
            decodedUri = Uri.parse(url);
        } catch (Throwable ignored) {
        }
        if (decodedUri == null) {
            return url;
        }
        // The name set is read once from the decoded url, so it does not include keys appended by
        // earlier steps of the chain.
        Set<String> queryParamNames = getQueryParamNames(decodedUri);
        return appendParamIfAbsent(appendParamIfAbsent(appendParamIfAbsent(appendParamIfAbsent(appendParamIfAbsent(appendParamIfAbsent(appendParamIfAbsent(appendParamIfAbsent(url, queryParamNames, uri, "group_id"), queryParamNames, uri, "item_id"), queryParamNames, uri, "app_launch_by"), queryParamNames, uri, "campaign_group_id"), queryParamNames, uri, "campaign_channel_id"), queryParamNames, uri, "campaign_search_query"), queryParamNames, uri, "campaign_tag"), queryParamNames, uri, "campaign_extra");
    }

    @Override
    public Uri parseUri(String query) {
        // A bare query string is wrapped in a dummy URI so that it can be parsed.
        String fakeUri = "fakeSchema://fakeHost?" + query;
        // Empty input gives null. The parsed result is meant for reading query parameters through
        // Uri.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        try {
            return Uri.parse(fakeUri);
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
            return null;
        }
    }

    /**
     * Splits query on "&" and takes the first pair that begins with key, tested as a prefix, so
     * key "gid" also matches "gid2=5". For example, "a=1&gid=42" with key "gid" gives "42". No
     * match or an empty query gives defaultValue.
     */
    @Override
    public String buildUrl(String query, String key, String defaultValue) {
        if (TextUtils.isEmpty(query)) {
            return defaultValue;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(key)) {
                return extractParamValue(pair, key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Skips the key plus one more character, the "=" separator, so "gid=42" gives "42". A pair no
     * longer than the key, such as "gid", gives defaultValue.
     */
    public String extractParamValue(String pair, String key, String defaultValue) {
        if (TextUtils.isEmpty(pair)) {
            return defaultValue;
        }
        if (pair.startsWith(key) && pair.length() > key.length()) {
            return pair.substring(key.length() + 1);
        }
        return defaultValue;
    }

    /**
     * Stores the source under fetch_campaging_source, which getCampaignSource reads back.
     */
    @Override
    public String appendParam(String url, String source) {
        return UriParamHelper.appendParam(url, "fetch_campaging_source", source);
    }

    public String getCampaignSource(Uri uri) {
        if (uri == null) {
            return null;
        }
        return StringUtils.getParameterString(uri, "fetch_campaging_source");
    }

    /**
     * Writes the result of booleanToInt under disbale_route_to_detail_page. isValidUri returns
     * true only when that value parses to 1.
     */
    @Override
    public String formatBoolean(String url, boolean disableRouteToDetail) {
        return UriParamHelper.appendParam(url, "disbale_route_to_detail_page", String.valueOf(UtilsKt.booleanToInt(disableRouteToDetail)));
    }

    @Override
    public String encodeValue(String url) {
        String coldBootDetail = "cold_boot_detail";
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri parse = Uri.parse(url);
            if ("detail".equals(parse.getHost())) {
                url = url.replaceFirst("detail", coldBootDetail);
            }
            if ((parse.getHost() + parse.getPath()).equals("topbuzz/buzz/detail")) {
                url = url.replaceFirst("topbuzz/buzz/detail", coldBootDetail);
            }
        } catch (Throwable throwable) {
            ThrowableReporter.reportThrowable(throwable);
        }
        return url;
    }

    /**
     * A missing or non-numeric value, any value other than 1, or any exception during parsing
     * gives false.
     */
    @Override
    public boolean isValidUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        try {
            if (Integer.valueOf(StringUtils.getParameterString(uri, "disbale_route_to_detail_page")).intValue() == 1) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Reads the deferredAppLinkReported entry of AppLocalSettings, the same entry setEnabled
     * writes.
     */
    @Override
    public boolean isEnabled() {
        return AppLocalSettings.getInstance().deferredAppLinkReported.getValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppLocalSettings.getInstance().deferredAppLinkReported.setValue(Boolean.valueOf(enabled));
    }

    /**
     * Returns HashMap.toString output such as "{k=v}", not a URL query, and key order is not
     * defined. Empty keys are skipped, and a null bundle gives an empty string.
     */
    @Override
    public String bundleToQuery(Bundle bundle) {
        if (bundle != null) {
            HashMap hashMap = new HashMap();
            for (String key : bundle.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    hashMap.put(key, bundle.get(key));
                }
            }
            return hashMap.toString();
        }
        return "";
    }

    /**
     * Gives null for a null uri, an empty key, a missing parameter, or a lookup that throws, which
     * is reported.
     */
    @Override
    public String getQueryParam(Uri uri, String key) {
        String value = null;
        if (uri != null && !TextUtils.isEmpty(key)) {
            try {
                value = uri.getQueryParameter(key);
            } catch (Throwable throwable) {
                ThrowableReporter.reportThrowable(throwable);
            }
        }
        return value;
    }
}
