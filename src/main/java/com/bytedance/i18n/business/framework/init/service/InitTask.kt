package com.bytedance.i18n.business.framework.init.service

/**
 * Marker interface for initialization tasks.
 */
interface InitTask
