// Stand-in for the APK payload injector library (not served by any registry): what to inject where.
// InjectInfo: the source apk, the file to write, and the text payload to carry in the copy.
package com.ss.android.i18n.apkinjector

class InjectInfo(val sourceApkPath: String, val targetApkPath: String, val payload: String)
