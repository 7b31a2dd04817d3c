package com.bytedance.i18n.business.framework.push.service

/**
 * The push job manager: every job of PushScheduler. The narrower interfaces are what its callers ask
 * the service registry for, so one registered manager answers all of them.
 */
interface IJobManager : PushScheduler, PushJobScheduler, CleanCacheJobs, LocalPullJobService, PushJobService, PushJobs
