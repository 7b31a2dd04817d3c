package com.ss.android.framework.eventlog;

import android.content.Context;

import org.json.JSONObject;

/**
 * 事件分发接口
 */
public interface EventReporter {

    /**
     * 上报事件
     * @param context    上下文
     * @param category   事件 category
     * @param tag        事件 tag
     * @param value      数值
     * @param extValue   附加数值
     * @param extJson    JSONObject 形式的附加信息
     * @param isAd       是否是广告事件
     */
    void report(Context context, String category, String tag, JSONObject extJson, long value, boolean isAd, int extValue);
}
