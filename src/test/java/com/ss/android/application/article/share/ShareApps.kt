package com.ss.android.application.article.share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Installs in Robolectric's package manager an app [pkg] that takes shared text and pictures. */
fun installShareApp(pkg: String) {
    val component = ComponentName(pkg, "$pkg.ShareActivity")
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.addActivityIfNotPresent(component)
    pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataType("text/plain")
        addDataType("image/*")
    })
}
