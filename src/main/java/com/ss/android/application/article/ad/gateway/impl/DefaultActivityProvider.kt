/*
 * ActivityProvider that always answers with the base android.app.Activity class, not a subclass.
 */
package com.ss.android.application.article.ad.gateway.impl

import android.app.Activity
import com.ss.android.application.article.ad.gateway.ActivityProvider

class DefaultActivityProvider : ActivityProvider {
    override fun getTargetClass(): Class<*> {
        return Activity::class.java
    }
}
