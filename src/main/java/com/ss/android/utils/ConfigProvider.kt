/*
 * Defines the single call through which code obtains an ApiConfig.
 */
package com.ss.android.utils

interface ConfigProvider {
    fun getConfig():ApiConfig
}
