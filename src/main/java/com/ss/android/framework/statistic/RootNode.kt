package com.ss.android.framework.statistic

/**
 * @Description: 记录当前的root节点
 */
class RootNode : StatisticNode()
