/*
 * Builds statistic params from a PanelData; the only field set is the widget id, copied from the
 * panel's id.
 */
package com.ss.android.application.article

import com.ss.android.application.app.statistic.StatisticParamsImpl
import com.ss.android.application.article.panel.PanelData
import com.ss.android.framework.statistic.model.StatisticParams

fun PanelData.genePanelParamsObj(): StatisticParams {
    val statisticParams = StatisticParamsImpl()
    statisticParams.mWidgetId = id
    return statisticParams
}
