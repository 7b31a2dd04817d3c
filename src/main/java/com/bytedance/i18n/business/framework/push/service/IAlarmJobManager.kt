package com.bytedance.i18n.business.framework.push.service

/**
 * A job manager that runs its jobs from AlarmManager alarms.
 */
interface IAlarmJobManager : IJobManager
