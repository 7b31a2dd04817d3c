/*
 * Builds a ServiceMetrics whose success, failure, pending and skipped counts are filled with four
 * drawable resource ids from R.drawable.
 */
package com.ss.android.buzz

import com.bytedance.i18n.business.framework.init.service.ServiceHolder
import com.bytedance.i18n.business.framework.init.service.ServiceMetrics
import com.ss.android.article.mynews.br.R

class IconResourceProvider : ServiceHolder{
    override fun getMetrics(): ServiceMetrics {
        return ServiceMetrics().apply {
            successCount = R.drawable.ic_heart_unselected_white
            failureCount = R.drawable.ic_heart_small_selected
            pendingCount = R.drawable.ic_fav
            skippedCount = R.drawable.ic_fav_cover
        }
    }
}
