package com.ss.android.commons.dynamic.installer.callback

/** The install state that an activity-bound request reports to (set by the activity that asks). */
interface InstallStatus
