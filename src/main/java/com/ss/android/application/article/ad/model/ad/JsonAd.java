/*
 * An ad model driven by parsed JSON, whose proxy slot defaults to one shared no-op callback.
 * Parsing common data also reports the show when asked. The tracking parameters are built once
 * from the log_extra JSON and reused by getSendParams.
 */
package com.ss.android.application.article.ad.model.ad;

import com.bytedance.ad.symphony.ad.ProxyAd;
import com.bytedance.ad.symphony.ad.callback.AdCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsonAd extends BaseAd {
    private static final String TAG = "JsonAd";
    /**
     * Shared by all instances and returned as the default proxy, so isProxyBound stays false while
     * it fills the slot.
     */
    private static AdCallback noOpListener = new NoOpAdCallback();
    private EventParamHelper statisticHelper;

    @Override
    protected ProxyAd createDefaultProxy() {
        return getAdListener();
    }

    @Override
    public void parseCommonData(JSONObject itemJson, boolean report) {
        super.parseCommonData(itemJson, report);
        // Runs after parsing so the show carries the new commonData; it fires once, and only when
        // report is true.
        reportShow(report, "");
    }

    /**
     * 数据 Track 用的参数
     */
    @Override
    protected Map<String, Object> getTrackParams() {
        if (extraData != null) {
            return extraData;
        }

        // Built once and cached, so later changes to logExtra are not reflected. ConcurrentHashMap
        // rejects null values, so log_extra entries with a null value are skipped in fillParams.
        extraData = new ConcurrentHashMap<>(32);
        fillParams(extraData);

        return extraData;
    }

    @Override
    public Map<String, Object> getSendParams() {
        // Each call combines the lazily created helper with the cached track parameters.
        return StatisticHelper.buildParams(getStatisticHelper(), getTrackParams());

    }

    private EventParamHelper getStatisticHelper() {
        if (statisticHelper == null) {
            statisticHelper = new EventParamHelper(BaseAd.class.getName());
        }
        return statisticHelper;
    }

    protected void fillParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>(20);
        }
        // log_extra 中的字段
        if (!StringUtils.isEmpty(logExtra)) {
            // log_extra is read as a JSON object and its non-null entries are copied in, so
            // {"a":"b","c":null} adds only a. Malformed text is logged and adds nothing.
            try {
                Gson gson = GsonProvider.getGson();
                Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
                HashMap<String, Object> extraMap = gson.fromJson(logExtra, type);
                for (Map.Entry<String, Object> entry : extraMap.entrySet()) {
                    if (entry.getValue() != null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, logExtra, e);
            }
        }
    }

    protected AdCallback getAdListener() {
        return noOpListener;
    }

    @Override
    public void resetProxy(boolean loading) {
        ((AdCallback) getProxyAd()).destroy();
        super.resetProxy(loading);
    }
}
