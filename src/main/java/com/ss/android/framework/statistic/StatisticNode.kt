package com.ss.android.framework.statistic

/**
 * @Description: 统计节点
 */
abstract class StatisticNode {
}
