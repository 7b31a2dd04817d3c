/*
 * Forwards openCityPicker to the CityService from ServiceManager, looked up once when the object
 * is first used.
 */
package com.bytedance.i18n.business.city.service

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager

object CityServiceProxy : CityService {
    private val serviceDelegate = ServiceManager.getService(CityService::class.java)

    override fun openCityPicker(context: Context) = serviceDelegate.openCityPicker(context)
}
