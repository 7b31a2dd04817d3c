/*
 * Implements ImpressionManager with add and remove calls for containers and items that keep
 * nothing, so every registration is dropped and nothing is ever tracked.
 */
package com.bytedance.i18n.android.impression.service.noop

import com.ss.android.framework.impression.ImpressionContainer
import com.ss.android.framework.impression.ImpressionManager
import com.ss.android.framework.impression.ImpressionManager2

class NoopImpressionListener : ImpressionManager {

    override fun addContainer(adapter: ImpressionContainer) {
    }

    override fun addItem(holder: ImpressionManager2) {
    }

    override fun removeContainer(adapter: ImpressionContainer) {
    }

    override fun removeItem(holder: ImpressionManager2) {
    }
}
