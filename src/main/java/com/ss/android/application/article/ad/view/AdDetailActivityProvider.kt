/*
 * Names VideoAdDetailActivity as the class this ActivityProvider returns from getTargetClass.
 */
package com.ss.android.application.article.ad.view

import com.ss.android.application.article.ad.gateway.ActivityProvider

public class AdDetailActivityProvider : ActivityProvider {
    override fun getTargetClass(): Class<out Any> {
        return VideoAdDetailActivity::class.java
    }
}
