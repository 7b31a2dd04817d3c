/*
 * Opens the city picking screen by starting CityPickActivity from the given context, with no
 * extras added to the intent.
 */
package com.bytedance.i18n.business.city

import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.city.service.CityService
import com.ss.android.application.article.local.CityPickActivity

class CityPickerLauncher : CityService {
    override fun openCityPicker(context: Context) {
        val intent = Intent(context, CityPickActivity::class.java)
        context.startActivity(intent)
    }
}
