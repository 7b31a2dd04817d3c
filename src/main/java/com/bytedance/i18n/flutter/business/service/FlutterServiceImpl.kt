/*
 * Implements FlutterService with empty bodies: init keeps neither the application nor the depends,
 * and openPage ignores its context, route and arguments.
 */
package com.bytedance.i18n.flutter.business.service

import android.app.Application
import android.content.Context

import java.util.HashMap

class FlutterServiceImpl : FlutterService{

    override fun init(application: Application, depends: FlutterDepends) {}

    override fun openPage(context: Context, pageRoute: String, map: HashMap<String, Any>? ) {
    }
}
