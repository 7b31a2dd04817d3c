package com.bytedance.i18n.business.share.service.impl

import com.bytedance.i18n.business.share.service.event.ShareEventReporter

// 全部使用ShareListener的默认实现
class DefaultShareEventReporter : ShareEventReporter
