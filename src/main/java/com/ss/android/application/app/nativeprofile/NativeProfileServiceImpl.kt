/*
 * Implements the MainPageMarker interface with no body of its own.
 */
package com.ss.android.application.app.nativeprofile

import com.bytedance.i18n.business.mainpage.service.MainPageMarker

class NativeProfileServiceImpl : MainPageMarker
