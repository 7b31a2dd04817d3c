/*
 * Implemented by CityPickerLauncher and NoOpCityService; CityServiceProxy forwards to whichever
 * one ServiceManager supplies.
 */
package com.bytedance.i18n.business.city.service

import android.content.Context

/**
 * 选城服务，用于跳转选城页
 */
interface CityService{
    fun openCityPicker(context: Context)
}
