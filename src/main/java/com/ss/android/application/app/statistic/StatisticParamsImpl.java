package com.ss.android.application.app.statistic;

import com.google.gson.annotations.SerializedName;
import com.ss.android.framework.statistic.model.StatisticParams;

/**
 * Plain statistic params of a widget (such as a share panel): its id goes out as "widget_id".
 */
public class StatisticParamsImpl extends StatisticParams {
    @SerializedName("widget_id")
    public long mWidgetId;
}
