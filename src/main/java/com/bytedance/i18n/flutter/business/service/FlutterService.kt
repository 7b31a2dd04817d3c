/*
 * Contract for initializing with the Application and a FlutterDepends, and for opening a page by
 * route string with an optional, nullable argument map.
 */
package com.bytedance.i18n.flutter.business.service

import android.app.Application
import android.content.Context

import java.util.HashMap

interface FlutterService {
    fun init(application: Application, depends: FlutterDepends)
    fun openPage(context: Context, pageRoute: String, map: HashMap<String, Any>?)
}
