package com.bytedance.i18n.business.share.service.event

import com.ss.i18n.share.service.ShareListener

/**
 * @description：事件上报适配类
 */
interface ShareEventReporter : ShareListener
