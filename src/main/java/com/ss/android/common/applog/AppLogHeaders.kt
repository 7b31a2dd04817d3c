@file:JvmName("AppLogHeaders")

package com.ss.android.common.applog

/**
 * The AppLog specific header keys.
 */
val headerKeys: Array<String> = AppLog.HEADER_KEYS
