/*
 * Fetches a web page through the HttpClient service and pulls a video URL out of it with a regular
 * expression whose first capture group holds the URL. request and requestAsync take one pattern
 * and differ in how they decode the capture. parseResponse tries the rules of a VideoProxyConfig
 * in order and runs the matching rule's decoding steps from the extractors map. Failures surface
 * as a LeechException carrying the page URL, the patterns tried and the fetched content.
 * requestMap and buildSignature build a separate timestamped, hashed parameter map for a video id.
 */
package com.ss.android.application.article.video;

import android.text.Html;

import androidx.collection.ArrayMap;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.HashUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LeechParser implements NetworkRequester {
    public static final String TAG = "LeechParser";
    /**
     * Maps an operation id to the filter for one decoding step. parseResponse looks ids up here,
     * so an id other than 1, 2 or 3 gives a null filter, and the resulting NullPointerException
     * reaches the caller as a LeechException.
     */
    private ArrayMap<Integer, UrlFilter> extractors = new ArrayMap<>(3);

    public LeechParser() {
        // keys are the operation ids found in VideoRuleConfig.mOperationList
        extractors.put(1, new HtmlDecodeExtractor());
        extractors.put(2, new UrlDecodeExtractor());
        extractors.put(3, new JsonKeyExtractor());
    }

    /**
     * Returns group 1 of the first match of pattern in the page, percent-decoded twice, when it
     * passes ActivityUtils.isValidUrl. An invalid result throws "Parsed url invalid", and no match
     * throws "Pattern Mismatch".
     */
    @Override
    public String request(String url, String pattern) throws Throwable {
        List<String> ruleList = new ArrayList<>();

        ruleList.add(pattern);

        try {
            HttpClient httpClient = ServiceManager.getServiceOrNull(HttpClient.class);
            String htmlContent = httpClient.fetchByUrl(url);
            if (StringUtils.isEmpty(htmlContent)) {
                throw new LeechException("Content Empty", url, ruleList, htmlContent);
            }
            String realUrl = null;

            Pattern rxPattern = Pattern.compile(pattern);

            Matcher matcherList = rxPattern.matcher(htmlContent);

            if (matcherList.find()) {
                // The pattern needs at least one capture group; without one, group(1) throws and
                // the generic catch below wraps it with empty content.
                realUrl = matcherList.group(1);

                // An empty or null capture throws nothing and falls through to the final return,
                // so the caller gets null.
                if (!StringUtils.isEmpty(realUrl)) {
                    realUrl = URLDecoder.decode(URLDecoder.decode(realUrl));
                    if (ActivityUtils.isValidUrl(realUrl)) {
                        return realUrl;
                    } else {
                        ruleList.add(pattern);

                        throw new LeechException("Parsed url invalid", url, ruleList, htmlContent);
                    }
                }
            } else {
                throw new LeechException("Pattern Mismatch", url, ruleList, htmlContent);
            }
        } catch (LeechException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw e;
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
            throw new LeechException(e.getMessage(), url, ruleList, "");
         }

        return null;
    }

    /**
     * Same fetch and match as request, but the capture is decoded as script text. JSON escapes are
     * resolved first, then HTML entities, and the result is percent-decoded once only when the
     * page contains "video_redirect".
     */
    @Override
    public String requestAsync(String url, String pattern) throws Throwable {
        List<String> ruleList = new ArrayList<>();

        ruleList.add(pattern);

        try {
            HttpClient httpClient = ServiceManager.getServiceOrNull(HttpClient.class);
            String htmlContent = httpClient.fetchByUrl(url);
            Logger.debug(TAG, "HTML Content: " + htmlContent);

            if (StringUtils.isEmpty(htmlContent)) {
                throw new LeechException("Content Empty", url, ruleList, htmlContent);
            }

            boolean containRedirect = htmlContent.contains("video_redirect");
            String realUrl;

            Pattern rxPattern = Pattern.compile(pattern);

            Matcher matcherList = rxPattern.matcher(htmlContent);

            if (matcherList.find()) {
                realUrl = matcherList.group(1);

                String jsonStr = "{\"key\":\"" + realUrl + "\"}";

                realUrl = Html.fromHtml(new JSONObject(jsonStr).optString("key")).toString();

                if (containRedirect) {
                    realUrl = URLDecoder.decode(realUrl);
                }

                if (ActivityUtils.isValidUrl(realUrl)) {
                    return realUrl;
                } else {
                    throw new LeechException("Parsed url invalid", url, ruleList, htmlContent);
                }
            } else {
                throw new LeechException("Pattern Mismatch", url, ruleList, htmlContent);
            }
        } catch (LeechException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw e;
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
            throw new LeechException(e.getMessage(), url, ruleList, "");
        }
    }

    /**
     * Fetches config.mUrl with the config's headers and tries config.mRules in order. The first
     * rule whose pattern matches decides the result, with its operation ids applied to the capture
     * in list order.
     */
    @Override
    public String parseResponse(VideoProxyConfig config) throws Throwable {
        if (config == null) {
            throw new LeechException("Common Rules Empty", null, null, null);
        }

        String srcUrl = config.mUrl;
        String tarUrl = null;
        List<String> ruleList = new ArrayList<>();
        String htmlContent;
        try {
            htmlContent = ServiceManager.getServiceOrNull(HttpClient.class).patch(srcUrl, config.mHeaderMap);
            Logger.debug(TAG, "HTML Content: " + htmlContent);

            if (StringUtils.isEmpty(htmlContent)) {
                throw new LeechException("Content Empty", srcUrl, null, htmlContent);
            }

            // Null rules are skipped and a rule that does not match moves on. A match that decodes
            // to an invalid URL throws at once without trying later rules, and each pattern is
            // recorded before it is tried.
            for (VideoRuleConfig rule : config.mRules) {
                if (rule == null) {
                    continue;
                }

                String pattern = rule.mPattern;
                Pattern rxPattern = Pattern.compile(pattern);
                Matcher matcherList = rxPattern.matcher(htmlContent);
                ruleList.add(pattern);

                if (matcherList.find()) {
                    tarUrl = matcherList.group(1);

                    if (rule.mOperationList != null) {
                        for (Integer operationOrder : rule.mOperationList) {
                            // Each step works on the previous result, e.g. ids [3, 1, 2] undo JSON
                            // escapes, then HTML entities, then two rounds of percent-encoding.
                            tarUrl = extractors.get(operationOrder).filterUrl(tarUrl);
                        }
                    }

                    if (ActivityUtils.isValidUrl(tarUrl)) {
                        break;
                    } else {
                        throw new LeechException("Parsed url invalid", srcUrl, ruleList, htmlContent);
                    }
                }
            }
        } catch (LeechException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw e;
        } catch (Throwable e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw new LeechException(e.getMessage(), srcUrl, ruleList, "");
        }

        // Reached with tarUrl still null when no rule matched, including when the rule list is
        // empty.
        if (StringUtils.isEmpty(tarUrl)) {
            throw new LeechException("Pattern Mismatch", srcUrl, ruleList, htmlContent);
        }

        return tarUrl;
    }

    /**
     * Builds request parameters from a timestamp in seconds (device clock plus server time offset)
     * and, when given, the video id and the mp4 format. A sign is computed over exactly those
     * values.
     */
    @Override
    public Map<String, Object> requestMap(String vid, boolean isNeedMp4) {
        Map<String, Object> params = new ArrayMap<>();
        long appOffset = AppData.getInstance().getServerTimeOffset();
        long timestamp = System.currentTimeMillis() + appOffset;
        // Integer division drops the milliseconds, e.g. 10,500 ms plus a 2,000 ms offset gives
        // 12,500 ms and "12".
        long ts = timestamp / 1000;

        params.put("timestamp", String.valueOf(ts));
        if (!StringUtils.isEmpty(vid)) {
            params.put("video_id", vid);
        }

        if (isNeedMp4) {
            params.put("video_format", "mp4");
        }

        params.put("sign", buildSignature(String.valueOf(ts), vid, isNeedMp4 ? "mp4" : null));
        return params;
    }

    /**
     * Concatenates each present key and value in the fixed order timestamp, video_id,
     * video_format, appends a constant suffix and hashes the result with HashUtils.hash. For "12",
     * "abc" and "mp4" the input begins "timestamp12video_idabcvideo_formatmp4". Changing names,
     * order or suffix changes every signature.
     */
    public String buildSignature(String timestamp, String vid, String videoFormat) {
        StringBuilder builder = new StringBuilder();
        builder.append("timestamp");
        builder.append(timestamp);
        if (!StringUtils.isEmpty(vid)) {
            builder.append("video_id");
            builder.append(vid);
        }

        if (!StringUtils.isEmpty(videoFormat)) {
            builder.append("video_format");
            builder.append(videoFormat);
        }

        builder.append("SIGNING_SALT_PLACEHOLDER");
        String original = builder.toString();
        return HashUtils.hash(original);
    }

    /**
     * Operation 1 resolves HTML entities, e.g. "&amp;" to "&", through Html.fromHtml, which also
     * drops markup tags.
     */
    public static class HtmlDecodeExtractor implements UrlFilter {
        @Override
        public String filterUrl(String source) {
            return Html.fromHtml(source).toString();
        }
    }

    /**
     * Operation 2 percent-decodes twice, as request does. A malformed escape such as "%zz" throws
     * IllegalArgumentException, which parseResponse wraps as a LeechException.
     */
    public static class UrlDecodeExtractor implements UrlFilter {
        @Override
        public String filterUrl(String source) {
            return URLDecoder.decode(URLDecoder.decode(source));
        }
    }

    /**
     * Operation 3 undoes JSON string escapes and returns null for empty input.
     */
    public static class JsonKeyExtractor implements UrlFilter {
        @Override
        public String filterUrl(String source) {
            String result = null;
            if (StringUtils.isEmpty(source)) {
                return null;
            }

            try {
                // wrap in a JSON string so JSON escapes in the source get decoded
                String jsonStr = "{\"key\":\"" + source + "\"}";
                result = new JSONObject(jsonStr).optString("key");
            } catch (Exception e) {
            }

            // A parse failure is swallowed, leaving result null for the next step or the URL
            // check.
            return result;
        }
    }
}
