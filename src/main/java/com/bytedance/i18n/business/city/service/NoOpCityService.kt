/*
 * Implements CityService with an openCityPicker that does nothing and ignores its context.
 */
package com.bytedance.i18n.business.city.service

import android.content.Context

class NoOpCityService : CityService {
    override fun openCityPicker(context: Context) {
    }
}
