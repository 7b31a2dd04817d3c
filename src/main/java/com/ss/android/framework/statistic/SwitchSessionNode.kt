package com.ss.android.framework.statistic

/**
 * Asks the log reaper to close the current batch and send it, whatever its size.
 */
class SwitchSessionNode : StatisticNode()
