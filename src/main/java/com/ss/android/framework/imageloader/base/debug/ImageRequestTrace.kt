package com.ss.android.framework.imageloader.base.debug

import android.view.View
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.request.RequestModel
import com.ss.android.framework.imageloader.base.statistics.RequestSuccessInfo

/**
 * One stage of a load, recorded while debugging is on, to look at on the view it was loaded into.
 */
class ImageRequestTrace(val stage: ImageRequestStage, val message: String, val throwable: Throwable?) {

    val time: Long = System.currentTimeMillis()

    enum class ImageRequestStage {
        INTO_START, RESOURCE_CLEAR, DECODE_FINISH
    }

    override fun toString(): String = "$time $stage $message" + (throwable?.let { " $it" } ?: "")

    companion object {
        /** The end of a successful load: where the picture came from, its size, and its view's. */
        fun create(
            info: RequestSuccessInfo, model: RequestModel, view: View?, resource: Any?, loader: BaseImageLoader
        ): ImageRequestTrace {
            val message = "loaded $model from ${info.loadFrom.value}, ${info.requestInfo.pictureSize} bytes, " +
                "resource $resource, view ${view?.width}x${view?.height}, paused ${loader.isPaused}"
            return ImageRequestTrace(ImageRequestStage.DECODE_FINISH, message, null)
        }
    }
}
