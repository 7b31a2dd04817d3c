package com.ss.android.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants

/**
 * Which process of the app this is, recorded as the application starts ([setup]): the main one,
 * the push processes (":push", the primary, and ":pushservice", the secondary), or the one that
 * installs the extra dex files (":multidex").
 */
object AppEnv {

    @Volatile
    private var processName: String? = null

    @Volatile
    private var packageName: String? = null

    @Volatile
    private var debuggable = false

    @JvmStatic
    fun setup(processName: String?, context: Context) {
        this.processName = processName
        this.packageName = context.packageName
        this.debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    @JvmStatic
    fun getProcessName(): String? = processName

    /** The main process; also before [setup], when nothing else is known. */
    @JvmStatic
    fun isMainProcess(): Boolean = processName == null || processName == packageName

    @JvmStatic
    fun isPushProcess(): Boolean = processName?.endsWith(":push") == true

    @JvmStatic
    fun isMessageProcess(): Boolean = processName?.endsWith(":pushservice") == true

    @JvmStatic
    fun isMultiDexProcess(): Boolean = processName?.endsWith(":multidex") == true

    @JvmStatic
    val isPrimary: Boolean
        get() = isPushProcess()

    @JvmStatic
    val isSecondary: Boolean
        get() = isMessageProcess()

    /** What this process may do. */
    object AppEnvKind {
        /** The main process runs the app's services (statistics, push registration...). */
        @JvmStatic
        fun isEnabled(): Boolean = AppEnv.isMainProcess()

        @JvmStatic
        fun isMainProcess(): Boolean = AppEnv.isMainProcess()

        /** Processes other than the main one skip the app's start-up work. */
        @JvmStatic
        fun shouldSkipInit(): Boolean = !AppEnv.isMainProcess()

        @JvmStatic
        fun isDebugBuild(): Boolean = debuggable

        @JvmStatic
        fun isDebug(): Boolean = debuggable

        /** A staging (test) build of the app, as the application's setup says (AppConstants.IS_STAGING). */
        @JvmStatic
        fun isTestEnv(): Boolean = AppConstants.IS_STAGING
    }
}
