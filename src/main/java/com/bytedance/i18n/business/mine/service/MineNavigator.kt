package com.bytedance.i18n.business.mine.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * 导航接口抽象
 */
public interface MineNavigator {
  
  /**
   * 构建导航 Intent
   */
  fun buildIntent(context: Context, bundle: Bundle?, eventParamHelper: EventParamHelper?): Intent?
  
  /**
   * 执行导航
   */
  fun navigate(context: Context, bundle: Bundle?, eventParamHelper: EventParamHelper?)
}
