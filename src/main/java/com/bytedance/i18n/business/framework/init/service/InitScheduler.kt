package com.bytedance.i18n.business.framework.init.service

import android.app.Activity

/**
 * The startup scheduler's settings: whether it is on, the home activity, the task it runs and the callback
 * it runs when done. Scheduling a task or posting a runnable hands it over as that task or callback.
 */
interface InitScheduler {
    fun setEnabled(enabled: Boolean)

    /** Null until a home activity is known, so check the result before using it. */
    fun getHomeActivityClass(): Class<out Activity>?

    fun setInitService(initTask: InitTask)

    fun setCompletionCallback(completionCallback: Runnable)

    fun getMainActivityClass(): Class<out Activity>? = getHomeActivityClass()

    fun getDetailActivityClass(): Class<out Activity>? = getHomeActivityClass()

    fun schedule(task: InitTask) = setInitService(task)

    fun post(task: Runnable) = setCompletionCallback(task)
}
