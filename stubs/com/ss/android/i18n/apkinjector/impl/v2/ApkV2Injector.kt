// Stand-in for the APK payload injector library (not served by any registry), which writes a text
// payload into an apk's v2 signing block and reads it back. The stand-in injects nothing: inject
// reports failure (callers then share the plain apk) and no apk carries a payload.
package com.ss.android.i18n.apkinjector.impl.v2

import com.ss.android.i18n.apkinjector.InjectInfo

class ApkV2Injector {
    fun inject(info: InjectInfo): Boolean = false

    fun extractPayload(apkPath: String): String? = null

    fun readPayload(apkPath: String): String? = extractPayload(apkPath)
}
