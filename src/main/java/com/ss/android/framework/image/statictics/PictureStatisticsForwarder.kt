/*
 * Passes each statistics callback on to the shared PictureStatisticsListener. Until that listener
 * has been created through getInstance(context) or setInstance, the calls are dropped.
 */
package com.ss.android.framework.image.statictics

import com.ss.android.framework.imageloader.base.statistics.RequestFailInfo
import com.ss.android.framework.image.service.StatisticsListener
import com.ss.android.framework.imageloader.base.statistics.RequestSuccessInfo

class PictureStatisticsForwarder : StatisticsListener {
    override fun onSuccess(successInfo: RequestSuccessInfo) {
        PictureStatisticsListener.getInstance()?.onSuccess(successInfo)
    }

    override fun onFailure(failInfo: RequestFailInfo) {
        PictureStatisticsListener.getInstance()?.onFailure(failInfo)
    }

}
