package com.bytedance.i18n.business.framework.init.service

import android.app.Activity

interface InitScheduler {
    /**
     * Both the class and its type argument are nullable, so check the result before using it.
     */
    fun getMainActivityClass(): Class<out Activity?>?

    fun schedule(task: InitTask?)

    fun post(task: Runnable?)

    fun setDelayed(enabled: Boolean)
}
