package com.bytedance.i18n.business.framework.push.service

/**
 * A job manager backed by one platform scheduler.
 */
interface JobManager : IJobManager
