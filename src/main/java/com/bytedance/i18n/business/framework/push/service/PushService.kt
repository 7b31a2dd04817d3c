/*
 * Declares push-enable state: system and app checks, a notify-enable value, and saving or loading
 * that value through SharedPreferences. Its one default, isPushSdkUrl, looks up PushSdkService
 * from ServiceManager on each call and returns that service's answer.
 */
package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.i18n.servicecache.ServiceManager

interface PushService : PushEnableService {

    fun setNotifyEnableVarValue(status: Boolean)
    fun isSystemPushEnable(context: Context): Boolean
    fun handleSaveData(context: Context)
    fun loadLocalData(localData: SharedPreferences)

    fun notifyPushStatusChanged(status: Boolean?)

    fun checkNotifyStatusState(context: Context)

    /**
     * Redeclared from PushEnableService without a body, so implementors must still provide it.
     */
    override fun isPushEnable(context: Context):Boolean

    fun saveNotifyStatusIntoSp(status: Boolean)

    fun getDefaultPushStatus():Boolean

    fun saveDataIntoLocal(localData: SharedPreferences.Editor)

    fun getNotifyEnableVarValue():Boolean

    fun isAppPushEnable(): Boolean

    /** The push SDK's own URLs are told apart by the push SDK service. */
    fun isPushSdkUrl(url: String): Boolean = ServiceManager.getService(PushSdkService::class.java).isPushSdkUrl(url)

}
