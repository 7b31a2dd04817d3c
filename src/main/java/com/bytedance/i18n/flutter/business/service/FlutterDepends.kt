/*
 * Marker interface with no members, passed as the second argument to FlutterService.init.
 */
package com.bytedance.i18n.flutter.business.service

interface FlutterDepends {
}
